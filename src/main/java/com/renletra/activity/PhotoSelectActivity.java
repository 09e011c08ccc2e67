package com.renletra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renletra.R;
import com.renletra.adapter.PhotoGridAdapter;
import com.renletra.manager.ImageSelector;
import com.renletra.state.AppState;
import com.renletra.widget.bar.PageHeadBar;

/**
 * Grid of the pictures of the album chosen in the album list, with check boxes, a preview of the
 * checked ones and Send. Extras "max_num" (at most that many checked) and "from" (true: Send hands
 * the paths to AppState's select callback; false: back to WithInputToolWebActivity).
 */
public class PhotoSelectActivity extends BaseActivity {

    protected ImageSelector selector;
    protected int maxNum;
    protected boolean fromSource;
    protected PhotoGridAdapter adapter;
    private TextView countText;
    private View sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_photo_select);
        selector = AppState.getInstance(this).getImageSelector();
        maxNum = getIntent().getIntExtra("max_num", 9);
        fromSource = getIntent().getBooleanExtra("from", false);

        PageHeadBar headBar = (PageHeadBar) findViewById(R.id.page_head_bar);
        headBar.setTitle(selector.getTag());
        headBar.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBackIntercepted();
            }
        });
        countText = (TextView) findViewById(R.id.select_count);
        sendButton = findViewById(R.id.select_send);

        selector.markSelected();
        adapter = new PhotoGridAdapter(this, selector.getImages());
        adapter.setMaxSelect(maxNum);
        adapter.setDataChangedListener(new PhotoGridAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                updateCount();
            }
        });
        selector.setAdapter(adapter);
        ((GridView) findViewById(R.id.photo_grid)).setAdapter(adapter);

        findViewById(R.id.select_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selector.getSelectedCount() > 0) {
                    preview();
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        updateCount();
    }

    private void updateCount() {
        countText.setText(selector.getSelectedCount() + "/" + maxNum);
        sendButton.setEnabled(selector.getSelectedCount() > 0);
    }

    protected void preview() {
        ActivitySwitcher.switchToPhotoPreviewActivity(this, 0, 1, fromSource);
    }

    protected void send() {
        selector.saveSelection();
        if (fromSource) {
            AppState.getSelectBitmapCallBack().callBack(selector.getChosenPaths());
            selector.clearMaps();
            AppState.getInstance(this).getActivityStack().finishAll();
        } else {
            ActivitySwitcher.switchBackToWithInputWebActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isBackIntercepted() {
        selector.restoreSelection();
        closeActivity();
        return super.isBackIntercepted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selector.detachAdapter();
        AppState.getInstance(this).getActivityStack().remove(this);
    }
}
