// Stand-in for the support Fragment (android.support.v4.app, not on Maven Central). The platform's
// android.app.Fragment can't be its base, as its getActivity() is final and returns Activity, so
// each support fragment rides on a platform fragment, Fragment.Host, that the platform
// FragmentManager runs; the host hands its lifecycle, menu and result calls on to the support
// fragment, and the support fragment asks the host for its activity, view and resources. A host
// that the platform re-creates after a restart makes its support fragment again from the class name
// and arguments kept in its own arguments.
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Host mHost;
    private Bundle mArguments;
    private boolean mRetainInstance;
    private boolean mHasMenu;

    /** The platform fragment that carries this one, made on first use. */
    Host host() {
        if (mHost == null) {
            Bundle hostArgs = new Bundle();
            hostArgs.putString(Host.CLASS, getClass().getName());
            hostArgs.putBundle(Host.ARGUMENTS, mArguments);
            Host host = new Host();
            host.setArguments(hostArgs);
            host.attach(this);
        }
        return mHost;
    }

    public final FragmentActivity getActivity() {
        return mHost == null ? null : (FragmentActivity) mHost.getActivity();
    }

    public Context getContext() {
        return mHost == null ? null : mHost.getContext();
    }

    public final Resources getResources() {
        return host().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    /** The manager of the fragments inside this one: the host's child FragmentManager. */
    public final FragmentManager getChildFragmentManager() {
        // This makes a new wrapper on each call, while the support Fragment returns the same
        // FragmentManager each time. All the wrappers share the host's child manager.
        return new FragmentManager(host().getChildFragmentManager());
    }

    public View getView() {
        return mHost == null ? null : mHost.getView();
    }

    public void setArguments(Bundle args) {
        // This never throws. The support Fragment can throw IllegalStateException once the
        // fragment is active or its state is saved.
        mArguments = args;
        if (mHost != null) {
            mHost.getArguments().putBundle(Host.ARGUMENTS, args);
        }
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public void setRetainInstance(boolean retain) {
        mRetainInstance = retain;
        if (mHost != null) {
            mHost.setRetainInstance(retain);
        }
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        mHasMenu = hasMenu;
        if (mHost != null) {
            mHost.setHasOptionsMenu(hasMenu);
        }
    }

    public void startActivity(Intent intent) {
        host().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Here requestCode may use all 32 bits. The support Fragment throws
        // IllegalArgumentException unless it fits in the lower 16.
        host().startActivityForResult(intent, requestCode);
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /** The platform fragment that the platform FragmentManager adds, shows and restores. */
    public static class Host extends android.app.DialogFragment {
        static final String CLASS = "android.support.v4.app.Fragment.class";
        static final String ARGUMENTS = "android.support.v4.app.Fragment.arguments";

        private Fragment mFragment;

        void attach(Fragment fragment) {
            mFragment = fragment;
            fragment.mHost = this;
            setRetainInstance(fragment.mRetainInstance);
            setHasOptionsMenu(fragment.mHasMenu);
        }

        /** The support fragment, made again from the arguments after a restart. */
        Fragment fragment() {
            if (mFragment == null) {
                try {
                    Fragment fragment = (Fragment) Class.forName(getArguments().getString(CLASS)).newInstance();
                    fragment.mArguments = getArguments().getBundle(ARGUMENTS);
                    attach(fragment);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Unable to re-create fragment", e);
                }
            }
            return mFragment;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            fragment().onAttach(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (!(fragment() instanceof DialogFragment)) {
                setShowsDialog(false);
            }
            mFragment.onCreate(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return ((DialogFragment) fragment()).onCreateDialog(savedInstanceState);
        }

        Dialog platformDialog(Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment().onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            fragment().onResume();
        }

        @Override
        public void onPause() {
            fragment().onPause();
            super.onPause();
        }

        @Override
        public void onDestroy() {
            fragment().onDestroy();
            super.onDestroy();
        }

        @Override
        public void onDetach() {
            fragment().onDetach();
            super.onDetach();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            fragment().onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            fragment().onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return fragment().onOptionsItemSelected(item);
        }
    }
}
