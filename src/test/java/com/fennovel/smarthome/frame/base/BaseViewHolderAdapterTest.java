package com.fennovel.smarthome.frame.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.UserEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BaseViewHolderAdapterTest {

    /** A list of names as TextViews; it counts the views and holders it makes, and loads the user like a screen. */
    static class NamesAdapter extends BaseViewHolderAdapter<String, NamesAdapter.Holder> {
        static class Holder {
            TextView text;
        }

        int views;
        int holders;
        EventBusModel<PackageModel<UserEntity>> user;

        NamesAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public View createItemView(LayoutInflater inflater, int position) {
            views++;
            return new TextView(mCtx);
        }

        @Override
        public Holder createAndBindViewHolder(View view, int position) {
            holders++;
            Holder holder = new Holder();
            holder.text = (TextView) view;
            return holder;
        }

        @Override
        public void bindDataToView(Holder holder, String name, int position) {
            holder.text.setText(position + ":" + name);
        }

        @Request(tag = "user")
        void loadUser() {
            Api.getInstance().getUserInfo();
        }

        @Response(tag = "user")
        void onUser(EventBusModel<PackageModel<UserEntity>> model) {
            user = model;
        }
    }

    private final NamesAdapter adapter = new NamesAdapter(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        T.evenbus().unRegisterTagForObj(adapter);
    }

    @Test
    public void viewAndHolderAreMadeOnceAndTheRecycledViewIsBoundToEachItem() {
        adapter.setData(new ArrayList<>(Arrays.asList("a", "b")));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());

        View first = adapter.getView(0, null, parent);
        Object holder = first.getTag();
        assertEquals("0:a", ((TextView) first).getText().toString());

        View reused = adapter.getView(1, first, parent);
        assertSame(first, reused);
        assertSame(holder, reused.getTag());
        assertEquals("1:b", ((TextView) reused).getText().toString());
        assertEquals(1, adapter.views);
        assertEquals(1, adapter.holders);
    }

    @Test
    public void setDataKeepsTheCallersListAndAddDataAppendsBothNotifying() {
        final int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        List<String> names = new ArrayList<>(Arrays.asList("a"));
        adapter.setData(names);
        adapter.addData(Arrays.asList("b", "c"));

        assertSame(names, adapter.getList());
        assertEquals(3, adapter.getCount());
        assertEquals("c", adapter.getItem(2));
        assertEquals(2, changes[0]);

        adapter.setData(null);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void adaptersRequestReachesTheServerAndItsReplyTheAdaptersResponse() throws Exception {
        StubServer server = TestApp.server();
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        Api.getInstance().initCommon();

        adapter.loadUser();
        TestApp.await(() -> adapter.user != null);

        assertEquals(1, adapter.user.status);
        assertEquals("13800000000", adapter.user.getModel().getResult().getAccount());
        assertEquals("jimi.smarthome.my.user.get",
                server.received.get(server.received.size() - 1).params.get("method"));
    }
}
