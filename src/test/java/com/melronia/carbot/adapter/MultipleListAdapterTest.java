package com.melronia.carbot.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melronia.carbot.dao.Contracts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged list of the call and search result screens keeps one selected row across its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleListAdapterTest {

    private static RecyclerView page(MultipleListAdapter<Contracts> adapter, FrameLayout pager, int index) {
        RecyclerView page = (RecyclerView) adapter.instantiateItem(pager, index);
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 1200);
        return page;
    }

    private static void tapRow(RecyclerView page, int row) {
        page.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void choosingOnAnotherPageClearsTheRowChosenBefore() {
        Context context = RuntimeEnvironment.getApplication();
        List<Contracts> contacts = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Contracts contact = new Contracts();
            contact.setName("联系人" + i);
            contact.setNumber("1380000000" + i);
            contacts.add(contact);
        }
        MultipleListAdapter<Contracts> adapter = new MultipleListAdapter<>(context, contacts);
        adapter.setNum(3);
        adapter.setOnClickLister(row -> { });
        FrameLayout pager = new FrameLayout(context);
        RecyclerView first = page(adapter, pager, 0);
        RecyclerView second = page(adapter, pager, 1);

        tapRow(first, 2);
        tapRow(second, 0);
        assertEquals(-1, ((BpBaseAdapter<?>) first.getAdapter()).getCurrentIndex());
        assertEquals(0, ((BpBaseAdapter<?>) second.getAdapter()).getCurrentIndex());
    }
}
