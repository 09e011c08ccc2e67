package com.renletra.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.renletra.widget.GridItem;
import com.renletra.widget.PagerItem;
import com.renletra.widget.PagerView;

import java.util.ArrayList;

/**
 * Cuts the items into pages of columnCount x rowCount cells, one GridView per page. In loop mode
 * (1) a copy of the last page comes first and a copy of the first page last.
 */
public class CCGridPagerAdapter extends PagerAdapter {

    private PagerView pagerView;
    private int columnCount;
    private int pageSize;
    private ArrayList<GridItem> items;
    private int loopMode;

    public CCGridPagerAdapter(PagerView pagerView, int columnCount, int rowCount, ArrayList<GridItem> items, int loopMode) {
        this.pagerView = pagerView;
        this.columnCount = columnCount;
        this.pageSize = columnCount * rowCount;
        this.items = items;
        this.loopMode = loopMode;
    }

    private int getRealCount() {
        return (items.size() + pageSize - 1) / pageSize;
    }

    private int toRealPage(int page) {
        if (loopMode != 1) {
            return page;
        }
        int real = getRealCount();
        return ((page - 1) % real + real) % real;
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return loopMode == 1 && real > 0 ? real + 2 : real;
    }

    public GridItem getItem(int page, int position) {
        int index = toRealPage(page) * pageSize + position;
        return index < items.size() ? items.get(index) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int page) {
        GridView grid = new GridView(container.getContext());
        grid.setNumColumns(columnCount);
        final int start = toRealPage(page) * pageSize;
        final int count = Math.min(pageSize, items.size() - start);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return items.get(start + position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), pagerView.getItemCount(), null);
                    convertView.setTag(pagerView.buildItem(convertView));
                }
                ((PagerItem) convertView.getTag()).bind(items.get(start + position));
                return convertView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pagerView.dispatchPageSelected(position);
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
