package com.sydato.android.app.activity.messaging;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.util.GlobalsUtil;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The conversation list from the guide's Messages item, with Ada signed in: suggested attendees
 * while she has no conversation, then her conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListJobTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Messaging.start();
        Messaging.openGuide();
        Messaging.signInAda();
    }

    @After
    public void end() throws Exception {
        Messaging.end();
    }

    @Test
    public void conversationListOrSuggestedAttendeesWhenThereIsNone() throws Exception {
        ContainerActivity screen = Servers.launch(ContainerActivity.class,
                new Intent(context, ContainerActivity.class).putExtra(ContainerActivity.GUIDE_ID, (int) GlobalsUtil.GUIDE_ID));
        ArrayList<View> messagesRow = new ArrayList<>();
        screen.findViewById(R.id.scroll_view).findViewsWithText(messagesRow, "Messages", View.FIND_VIEWS_WITH_TEXT);
        ((View) messagesRow.get(0).getParent()).performClick();
        Servers.await(() -> screen.findViewById(R.id.suggestedAttendeesList) != null);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.conversation_list);
        final RecyclerView suggestions = (RecyclerView) screen.findViewById(R.id.suggestedAttendeesList);
        Servers.await(() -> screen.findViewById(R.id.emptyStateView).getVisibility() == View.VISIBLE && suggestions.getChildCount() == 1
                && suggestions.getChildAt(0).findViewById(R.id.name) != null && "Ben Okafor".equals(text(suggestions.getChildAt(0), R.id.name)));
        suggestions.getChildAt(0).performClick();
        Servers.started(screen, ChatRoomActivity.class);

        Messaging.helloToAda(Messaging.user("2"), "Ben", "Okafor", "hi ada");
        Servers.await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1
                && "Ben Okafor".equals(text(list.getChildAt(0), R.id.conversationName))
                && "hi ada".equals(text(list.getChildAt(0), R.id.conversationLastMessage)));
        assertEquals(View.GONE, screen.findViewById(R.id.emptyStateView).getVisibility());

        list.getChildAt(0).performClick();
        Intent chat = Servers.started(screen, ChatRoomActivity.class);
        assertEquals(Messaging.app().getConversations().get(0).getId(), chat.getParcelableExtra("layer-conversation-id"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
