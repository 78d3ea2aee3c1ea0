// Stand-in for the barcode scanner, another program on the device that answers
// com.google.zxing.client.android.SCAN. There is no camera here: it asks for the code's text in a
// dialog and returns it as SCAN_RESULT, as a scan of that code would; Cancel returns nothing.
package barcodescanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText code = new EditText(this);
        code.setHint("code");
        new AlertDialog.Builder(this)
                .setTitle("Scan")
                .setView(code)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only SCAN_RESULT is set here; the ZXing scanner also returns
                        // SCAN_RESULT_FORMAT, which reads null here.
                        setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code.getText().toString()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
