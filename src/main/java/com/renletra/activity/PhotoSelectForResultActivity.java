package com.renletra.activity;

import android.content.Intent;

/**
 * PhotoSelectActivity that answers its caller: Send saves the selection and returns RESULT_OK,
 * Back returns 0.
 */
public class PhotoSelectForResultActivity extends PhotoSelectActivity {

    private static final int PREVIEW_CODE = 5;

    @Override
    protected void preview() {
        Intent intent = new Intent(this, PhotoPreviewForResultActivity.class);
        intent.putExtra("index", 0);
        intent.putExtra("type", 1);
        startActivityForResult(intent, PREVIEW_CODE);
    }

    @Override
    protected void send() {
        selector.saveSelection();
        setResult(RESULT_OK);
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PREVIEW_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            closeActivity();
        }
    }

    @Override
    protected boolean isBackIntercepted() {
        setResult(RESULT_CANCELED);
        return super.isBackIntercepted();
    }
}
