/*
 * Single-choice list whose rows show item labels, with a parallel array of values returned on
 * selection. The constructors that take item arrays call init. It inflates the layout, fixes the
 * height at 240 pixels, attaches a TextAdapter and wires row clicks to the OnSelectListener.
 * Clicks made before a listener is set change nothing. The four-argument constructor also
 * preselects the row at first.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.adapter.TextAdapter;

/**
 * @describe 单选美化下拉列表
 */

public class ViewSingle extends RelativeLayout implements ViewBaseAction {

    private ListView mListView;
    private TextAdapter adapter;
    private OnSelectListener mOnSelectListener;
    private Context mContext;
    /**
     * Label of the last handled click; it stays "item1" until a click arrives while a listener is
     * set.
     */
    private String showText = "item1";
    private String mDistance;
    /**
     * Selected row index; set by the four-argument constructor and updated on each handled click.
     */
    int first = 0;

    /**
     * Tells init to apply first as the selection once; init clears it afterward.
     */
    private boolean ifAddFirst = false;

    public String getShowText() {
        return showText;
    }

    public ViewSingle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSingle(Context context, String[] items, String[] itemsVaule) {
        super(context);
        init(context, items, itemsVaule);

    }

    /**
     * 动态调整 选中项
     *
     * @param context
     * @param items
     * @param itemsVaule
     * @param first
     */
    public ViewSingle(Context context, String[] items, String[] itemsVaule, int first) {
        super(context);
        this.first = first;
        ifAddFirst = true;
        init(context, items, itemsVaule);
    }

    /**
     * items and itemsVaule must be parallel arrays, since the click handler reads both at the same
     * position; itemsVaule needs at least as many entries as items.
     */
    private void init(Context context, final String[] items, final String[] itemsVaule) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.widget_view_single, this, true);
        // Replaces any layout params with full width and a fixed height of 240 pixels.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 240);
        this.setLayoutParams(params);
        mListView = (ListView) findViewById(R.id.listView);
        adapter = new TextAdapter(context, items, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
        //设置文本大小
        adapter.setTextSize(14);
        if (mDistance != null) {
            for (int i = 0; i < itemsVaule.length; i++) {
                if (itemsVaule[i].equals(mDistance)) {
                    adapter.setSelectedPositionNoNotify(i);
                    showText = items[i];
                    break;
                }
            }
        }
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (mOnSelectListener != null) {
                    showText = items[position];
                    first = position;
                    // Passes the value, the label and the index; the last argument is always 0
                    // here.
                    mOnSelectListener.getValue(itemsVaule[position], items[position], first, 0);
                }
            }
        });

        if (ifAddFirst) {
            adapter.setSelectedPosition(first);
            ifAddFirst = false;
        }
    }

    /**
     * Changes only the adapter's highlighted row; showText and first keep their values.
     */
    public void setSelectedPos(int pos) {
        adapter.setSelectedPosition(pos);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    public interface OnSelectListener {
        public void getValue(String distance, String showText, int position, int residue);

    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;

    }


}
