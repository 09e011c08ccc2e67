/*
 * Hosts a ViewPager of grid pages and a row of dot indicators, all inflated from one layout.
 * setupPager builds the adapter from row and column counts, the item data and a loop mode, then
 * creates one dot per adapter page. A page-change listener keeps the dots and currentPage in step,
 * and in loop mode it jumps without animation away from the two end positions. The adapter is
 * handed this object, and subclasses supply buildItem and getItemCount. dispatchPageSelected and
 * dispatchItemClick turn a position on the current page into a GridItem for the registered
 * listeners.
 */
package com.renletra.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renletra.R;
import com.renletra.adapter.CCGridPagerAdapter;
import com.renletra.misc.ScreenUtil;

import java.util.ArrayList;

/**
 * 九宫格管理类 GridView 实质: ViewPager(外层) -> GridView x N(内层)
 */
public abstract class PagerView
{
    private Context               context           = null; //上下文
    private View                  rootView          = null; //总view
    private ViewPager             viewPager         = null; //分页显示
    private LinearLayout          indicatorContainer= null; //分页小点的容器
    private CCGridPagerAdapter    pagerAdapter      = null; //adapter用于数据到 gridview 显示连接
    /**
     * Stays -1 until setupPager runs; dispatchPageSelected and updateIndicator do nothing while it
     * is -1.
     */
    private int                   currentPage       = -1;   //当前页面
    private ImageView[]           indicators        = null; //分页滚动点数组
    private PageListener          pageListener      = null; //页面滑动选项view选中
    private ItemSelectListener    itemListener      = null; //选中view的选中状态
    private int                   pageCount         = 0;    //总页面数量
    /**
     * 1 is loop mode and 0 is plain paging; any other value leaves the dots without images.
     */
    private int                   loopMode          = -1;   //是否循环

    
    public PagerView(Context context)
    {
        this.context = context;
        rootView = View.inflate(this.context, R.layout.sdk_function_view, null);
        
        viewPager = (ViewPager)rootView.findViewById(R.id.content);
        indicatorContainer = (LinearLayout)rootView.findViewById(R.id.point_list);
    }
    
    /**
     * 获取上下文
     */
    public Context getContext()
    {
        return context;
    }
    
    /**
     * 获取rootView
     */
    public View getRootView()
    {
        return rootView;
    }
    
    /**
     * 构建分页struture
     */
    protected void setupPager(int rowCount, int columnCount, ArrayList<GridItem> listData, int loopMode)
    {
        pagerAdapter = new CCGridPagerAdapter(this, rowCount, columnCount, listData, loopMode);
        viewPager.setAdapter(pagerAdapter);

        this.loopMode = loopMode;
        if(this.loopMode == 1)
        {
            // Starting at position 1 skips the leading end page.
            viewPager.setCurrentItem(1);
        }
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {

                // The jump waits until scrolling has settled and runs without animation. Example:
                // with pageCount 5 (positions 0 to 4), landing on 4 jumps to 1 and landing on 0
                // jumps to 3.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && PagerView.this.loopMode == 1)
                {
                    if (PagerView.this.viewPager.getCurrentItem() == PagerView.this.pageCount - 1)
                    { // 最后一页时，跳转到第一页
                        PagerView.this.viewPager.setCurrentItem(1, false);
                    }
                    else if (PagerView.this.viewPager.getCurrentItem() == 0)
                    { // 第一页，跳转到最后一页
                        PagerView.this.viewPager.setCurrentItem(PagerView.this.pageCount - 2, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                //调用更新小点目录
                updateIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            	
            }
        });

        if(this.loopMode == 1)
        {
             currentPage = 1;
        }
        else
        {
             currentPage = 0;
        }
       
        // The idle handler above reads this field, so the loop jumps depend on it being set here.
        pageCount = pagerAdapter.getCount();

        // 如果只有1页，则不显示页点指示器
        if (pageCount < 2)
        {
            return;
        }

        // Each dot gets a 6 dp right margin.
        int marginRight = ScreenUtil.dpToPx(6.0f, context); //控制两个小点端点的显示距离
        indicatorContainer.removeAllViews();
        indicators = new ImageView[pageCount];
        for (int i = 0; i < pageCount; ++i)
        {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, marginRight, 0);
            imageView.setLayoutParams(params);

            // In loop mode the two end positions get an ImageView with no image, which keeps
            // indicators indexed by adapter position. Example: with pageCount 5, dots 1 to 3 carry
            // images and dot 1 starts focused.
            switch (loopMode)
            {
                case 0:
                {
                    if (i == 0)
                    {
                        imageView.setImageResource(R.drawable.sdk_page_indicator_focused);
                    }
                    else
                    {
                        imageView.setImageResource(R.drawable.sdk_page_indicator_unfocused);
                    }
                    break;
                }

                case 1:
                {
                    if (i == 0 || i == pageCount - 1)
                    {
                        break;
                    }

                    if (i == 1)
                    {
                        imageView.setImageResource(R.drawable.sdk_page_indicator_focused);
                    }
                    else
                    {
                        imageView.setImageResource(R.drawable.sdk_page_indicator_unfocused);
                    }
                    break;
                }

                default:
                    break;
            }
            indicators[i] = imageView;
            indicatorContainer.addView(imageView);
        }
    }

    /**
     * 页面监听器设置
     */
    public void setPageListener(PageListener listener)
    {
        pageListener = listener;
    }
    
    /**
     * 选中监听器设置
     */
    public void setItemListener(ItemSelectListener listener)
    {
        itemListener = listener;
    }
    
    /**
     * new focus position.
     */
    public void dispatchPageSelected(int position)
    {
        if (pageListener != null && currentPage != -1)
        {
            GridItem item = pagerAdapter.getItem(currentPage, position);
            pageListener.onItemClick(item);
        }
    }
    
    /**
     * on item selected.
     */
    public void dispatchItemClick(int position, int row, int column, boolean isNeedJump)
    {
        if (itemListener != null)
        {
            GridItem item = pagerAdapter.getItem(currentPage, position);
            itemListener.onItemSelected(item, row, column, isNeedJump);
        }
    }
    
    /**
     * 根据分页，更新indicator
     */
    private void updateIndicator(int newPage)
    {        
         if (pagerAdapter == null || indicators == null || pagerAdapter.getCount() == 0)
         {
            return;
         }

         // 页码防错校验
         int pageCount = pagerAdapter.getCount();         
         if (currentPage == -1 || newPage < 0 || newPage > pageCount)
        {
            return;
        }
        
        switch (loopMode)
        {
            case 0:
            {
                indicators[currentPage].setImageResource(R.drawable.sdk_page_indicator_unfocused);
                indicators[newPage].setImageResource(R.drawable.sdk_page_indicator_focused);
                currentPage = newPage;
                break;
            }
            
            case 1:
            {
                // End pages are skipped because the idle handler replaces each one with its inner
                // twin, which calls this method again.
                if (newPage == 0 || newPage == pageCount - 1)
                {
                    break;
                }

                indicators[currentPage].setImageResource(R.drawable.sdk_page_indicator_unfocused);
                indicators[newPage].setImageResource(R.drawable.sdk_page_indicator_focused);
                currentPage = newPage;
                break;
            }

            default:
                break;
        }
    }
    
    /**
     * 构建item
     */
    public abstract PagerItem buildItem(View convertView);
    /**
     * Subclasses implement this together with buildItem.
     */
    public abstract int getItemCount();
}
