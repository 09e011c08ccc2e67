package com.zallarix.albumvideoclipsdk.videoclip.trim;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zallarix.albumvideoclipsdk.R;
import com.zallarix.albumvideoclipsdk.SdkLog;
import com.zallarix.albumvideoclipsdk.videoclip.callback.VideoClipCallback;
import com.zallarix.albumvideoclipsdk.videoclip.util.VideoClipInit;
import com.zallarix.albumvideoclipsdk.videoclip.util.VideoPaths;

import java.io.IOException;

/**
 * Trim screen: the video plays above a strip of frames. The strip holds 15 thumbs per
 * VideoClipTrimmer.maxDuration; scrolling it moves the [begin, end] window, at most maxDuration
 * long. Done clips and compresses the window and returns its path under "keyTrimResult".
 */
public class VideoTrimmerActivity extends Activity {

    private static final String TAG = "VideoTrimmerActivity";
    private static final String KEY_VIDEO_PATH = "videoPath";

    private String videoPath;
    private long videoDuration;
    private long beginMillis;
    private long endMillis;
    private float millisPerPx;
    private int scrolledX;
    private VideoView videoView;
    private TextView tipText;
    private Bitmap[] frames;
    private ProgressDialog progressDialog;
    private volatile boolean destroyed;

    public static void start(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, VideoTrimmerActivity.class);
        intent.putExtra(KEY_VIDEO_PATH, videoPath);
        activity.startActivityForResult(intent, 15);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);
        VideoClipInit.init(this);
        VideoClipTrimmer.correctVideoWidth(getResources().getDisplayMetrics().widthPixels);
        videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
        videoDuration = readDuration(videoPath);
        endMillis = Math.min(videoDuration, VideoClipTrimmer.maxDurationMillis);
        // A short video spreads its 15 thumbs over the strip; a long one gets 15 per maxDuration.
        int thumbCount = videoDuration <= VideoClipTrimmer.maxDurationMillis ? 15
                : (int) (videoDuration * 15 / VideoClipTrimmer.maxDurationMillis);
        millisPerPx = (float) endMillis / VideoClipTrimmer.videoFramesWidth;
        frames = new Bitmap[thumbCount];

        videoView = (VideoView) findViewById(R.id.video_loader);
        tipText = (TextView) findViewById(R.id.video_shoot_tip);
        RecyclerView framesView = (RecyclerView) findViewById(R.id.video_frames_recyclerView);
        framesView.setPadding(VideoClipTrimmer.recyclerViewPadding, 0, VideoClipTrimmer.recyclerViewPadding, 0);
        framesView.setClipToPadding(false);
        framesView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final FramesAdapter adapter = new FramesAdapter();
        framesView.setAdapter(adapter);
        framesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolledX += dx;
                beginMillis = Math.max(0, (long) (scrolledX * millisPerPx));
                endMillis = Math.min(videoDuration, beginMillis + VideoClipTrimmer.maxDurationMillis);
                updateTip();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    videoView.seekTo((int) beginMillis);
                }
            }
        });
        updateTip();
        loadFrames(adapter);

        if (!TextUtils.isEmpty(videoPath)) {
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.finishBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                clip(v);
            }
        });
    }

    private void updateTip() {
        tipText.setText(getString(R.string.video_clip_selected_seconds, (endMillis - beginMillis) / 1000));
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            SdkLog.logInfo(TAG, "getDuration catch exception " + e.getMessage());
            return 0;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadFrames(final FramesAdapter adapter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    long step = Math.max(videoDuration, VideoClipTrimmer.maxDurationMillis) / frames.length;
                    for (int i = 0; i < frames.length && !destroyed; i++) {
                        frames[i] = retriever.getFrameAtTime(i * step * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        final int index = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(index);
                            }
                        });
                    }
                } catch (RuntimeException e) {
                    SdkLog.logInfo(TAG, "load frames catch exception " + e.getMessage());
                } finally {
                    release(retriever);
                }
            }
        }).start();
    }

    private void clip(final View doneButton) {
        videoView.pause();
        VideoClipTrimmer.clipVideo(this, videoPath, VideoPaths.getDefaultDir(), beginMillis, endMillis, new VideoClipCallback() {
            @Override
            public void onStart() {
                progressDialog = ProgressDialog.show(VideoTrimmerActivity.this, "", getString(R.string.video_clip_processing));
            }

            @Override
            public void onSuccess(String outputPath) {
                dismissProgress();
                Intent intent = new Intent();
                intent.putExtra("keyTrimResult", outputPath);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure() {
                dismissProgress();
                Toast.makeText(VideoTrimmerActivity.this, R.string.video_clip_failed, Toast.LENGTH_LONG).show();
                doneButton.setClickable(true);
            }

            @Override
            public void onCancel() {
                onFailure();
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        dismissProgress();
        super.onDestroy();
    }

    private class FramesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(VideoTrimmerActivity.this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new RecyclerView.LayoutParams(VideoClipTrimmer.thumbWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageBitmap(frames[position]);
        }

        @Override
        public int getItemCount() {
            return frames.length;
        }
    }
}
