package com.mm.android.messagemodule.handler;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * How the message centre pages its channel list: each answered page is shown, the next page is
 * asked for while devices are left, and the last page (or a failure) ends the load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PagedMessageHandlerTest {

    private final List<String> calls = new ArrayList<>();
    private int pagesLeft;

    private final PagedMessageHandler<String> handler = new PagedMessageHandler<String>() {
        @Override
        public boolean hasMorePages() {
            return pagesLeft > 0;
        }

        @Override
        public void onLoadComplete() {
            pagesLeft--;
            calls.add("next");
        }

        @Override
        public void onLoadResult(boolean failed, Message message) {
            calls.add("done failed=" + failed);
        }

        @Override
        public void onDataLoaded(List<String> data) {
            calls.add("show " + data);
        }
    };

    @Before
    public void setUp() {
        // MyApplication initialises ARouter at its start; the handler reports each answer to the
        // app provider (logout broadcast on an expired login)
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    private void answer(int what, Object obj) {
        Message msg = Message.obtain(handler, what, obj);
        handler.handleMessage(msg);
    }

    @Test
    public void pagesAreShownUntilTheLastOne() {
        pagesLeft = 1;
        answer(1, Arrays.asList("ch1", "ch2"));
        answer(1, Collections.emptyList());
        assertEquals(Arrays.asList("show [ch1, ch2]", "next", "done failed=false"), calls);
    }

    @Test
    public void aFailureEndsTheLoad() {
        pagesLeft = 3;
        answer(2, null);
        assertEquals(Collections.singletonList("done failed=true"), calls);
    }

    @Test
    public void aReleasedHandlerDropsLateAnswers() {
        pagesLeft = 0;
        handler.release();
        answer(1, Arrays.asList("ch1"));
        assertEquals(Collections.emptyList(), calls);
    }
}
