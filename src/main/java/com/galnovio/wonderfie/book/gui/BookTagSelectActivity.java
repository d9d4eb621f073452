package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.galnovio.R;
import com.galnovio.res.WidgetStringIds;
import com.galnovio.wonderfie.book.handler.BookTagHandler;
import com.galnovio.wonderfie.book.object.BookTag;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.request.RequestParams;
import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.task.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tag picker. Row 0 is "All" (-1). Mode 0 (extra "mode") returns any tag as tag_seq and name;
 * mode 1 shows the book counts and returns only a tag that holds books. The tag given in extra
 * tag_seq starts checked.
 */
public class BookTagSelectActivity extends BaseActivity {

    int mode = 0;

    List<BookTag> tags = new ArrayList<BookTag>();

    int selectedIndex = -1;

    private TagListAdapter adapter;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_book_tag_select;
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        int tagSeq = -1;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mode = extras.getInt("mode", 0);
            tagSeq = extras.getInt("tag_seq", -1);
        }
        adapter = new TagListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.tag_select_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new TagSelectItemClickListener(this));

        RequestParams params = new RequestParams(tagSeq);
        params.setShowLoading(true);
        new BookTagHandler(this).handle(2014101301, params, new ResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isError()) {
                    Toast.makeText(BookTagSelectActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> result = (Map<String, Object>) response.getData();
                tags.clear();
                tags.addAll((List<BookTag>) result.get("list"));
                selectedIndex = (Integer) result.get("index");
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected final String getTitleText() {
        return getString(WidgetStringIds.select_tag);
    }

    @Override
    protected final String getPageName() {
        return getString(R.string.page_book_tag_select);
    }
}
