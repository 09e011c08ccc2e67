/*
 * Fills a paged grid with emoji from EmojiPool, laid out as a flat list in runs of 21 items:
 * twenty emoji or blanks followed by one send cell. The constructor builds that list, hands it to
 * setupPager with 7 and 3, and registers a click listener. buildItem wraps each cell view in a
 * FaceHolder, whose bind picks an image by the FaceItem type. Emoji cells carry an ImageRecord,
 * while send and blank cells carry null.
 */
package com.renletra.widget.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.renletra.R;
import com.renletra.emotion.ImageRecord;
import com.renletra.emoji.EmojiPool;
import com.renletra.widget.GridItem;
import com.renletra.widget.PageListener;
import com.renletra.widget.PagerItem;
import com.renletra.widget.PagerView;

import java.util.ArrayList;

public class FaceAdapter extends PagerView
{
    class FaceHolder extends PagerItem
    {
        private ImageView faceView = null;
    
        public FaceHolder(View v)
        {
            super(v);
            faceView = (ImageView)v.findViewById(R.id.face);
        }
    
        @Override
        public void bind(GridItem item)
        {
            FaceItem face = (FaceItem)item;
            switch (face.getType())
            {
            case FaceItem.EMOJI:
                ImageRecord emoji = face.getEmoticon();
                // Decodes the record's raw image bytes; if they do not decode, the view is left as
                // it was.
                Bitmap emojiBitmap = BitmapFactory.decodeByteArray(emoji.getImage().data, 0,
                    emoji.getImage().data.length);
                if (emojiBitmap != null)
                {
                    Matrix matrix = new Matrix();
                    // Doubles width and height, so a 32×32 source becomes 64×64; the true passed
                    // to createBitmap turns on filtering so the enlarged copy is smoothed.
                    matrix.postScale(2, 2);
                    emojiBitmap = Bitmap.createBitmap(emojiBitmap, 0, 0,
                        emojiBitmap.getWidth(), emojiBitmap.getHeight(), matrix, true);
                    if (emojiBitmap != null) faceView.setImageBitmap(emojiBitmap);
                }
                break;
    
            case FaceItem.DELETE:
                faceView.setImageResource(R.drawable.sdk_btn_del_face);
                break;
            
            case FaceItem.FORCE_SEND:
                faceView.setImageResource(R.drawable.sdk_send_face);
                break;
            
            case FaceItem.BLANK:
                faceView.setImageResource(R.drawable.sdk_blank_face);
                break;
            }
        }
    }

    class FaceItem extends GridItem
    {
        public final static int EMOJI = 0;
        public final static int DELETE = 1;
        public final static int FORCE_SEND = 2;
        public final static int BLANK = 3;
    
        /**
         * One of the four constants above; it chooses what bind draws and how clicks are told
         * apart.
         */
        private int type = EMOJI;
        ImageRecord emoticon;
        public FaceItem(int type, ImageRecord _emoticon)
        {
            this.type = type;
            this.emoticon = _emoticon;
        }
        public ImageRecord getEmoticon()
        {
            return emoticon;
        }
        public int getType()
        {
            return type;
        }
    }

    EmojiPool emojiSource;

    public FaceAdapter(Context context)
    {
        super(context);
        emojiSource = EmojiPool.getInstance(context);

        ArrayList<GridItem> items = new ArrayList<GridItem>();
        // Counts cells already used in the current 21-item run.
        int pageItem = 0;
        for (int i = 0; i < emojiSource.getEmojiMap().size(); ++i)
        {

            // A run holding 20 emoji is closed with a send cell, and this emoji starts the next
            // run, hence the count restarts at 1. For example, 45 emoji give 20 emoji plus send,
            // another 20 emoji plus send, then 5 emoji in the last run.
            if (pageItem == 20)
            {
                items.add(new FaceItem(FaceItem.FORCE_SEND, null));
                items.add(new FaceItem(FaceItem.EMOJI, emojiSource.
                    getEmojiMap().getItem(i)));
                pageItem = 1;
            }
            else
            {
                items.add(new FaceItem(FaceItem.EMOJI, emojiSource.
                    getEmojiMap().getItem(i)));
                ++pageItem;
            }
        }
        // Pads the last run to 21 items, with blanks up to position 19 and a send cell at 20. In
        // the 45-emoji example, 15 blanks and one send are added, for 63 items in all. With no
        // emoji, the result is one run of 20 blanks and a send, and exactly 20 emoji get only the
        // send.
        for (; pageItem < 21; ++pageItem)
        {
            if (pageItem == 20)
                items.add(new FaceItem(FaceItem.FORCE_SEND, null));
            else
                items.add(new FaceItem(FaceItem.BLANK, null));
        }

        setupPager(7, 3, items, 1);
        setPageListener(new PageListener()
        {
            @Override
            public void onItemClick(GridItem item)
            {
                FaceItem face = (FaceItem)item;
                switch (face.getType())
                {
                case FaceItem.EMOJI:
                  break;
                case FaceItem.DELETE:
                  break;
                case FaceItem.FORCE_SEND:
                  break;
                }
            }
        });
    }

    /**
     * Only meaningful for EMOJI items; the other types hold a null emoticon.
     */
    public String getFaceText(FaceItem face)
    {
        return face.emoticon.text;
    }

    @Override
    public PagerItem buildItem(View view)
    {
        return new FaceHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return R.layout.sdk_face_item;
    }

}
