/*
 * Shows a list of IncomeHistoryItem rows in a RecyclerView, each with an item name, up to three
 * monthly values and a total, using the item_income_history layout. onCreateViewHolder inflates a
 * row, and its ViewHolder looks up the text views once. onBindViewHolder then fills those views
 * for a position and gives each text the typeface of the selected language from GlobalUtils. The
 * item list is the caller's own list, read again on every bind and every count.
 */
package com.renvenix.britannia.farmerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.IncomeHistoryItem;

import java.util.ArrayList;

public class IncomeHistoryAdapter extends RecyclerView.Adapter<IncomeHistoryAdapter.ViewHolder> {

    /**
     * Stored by reference, so the row count and the row contents follow later changes the caller
     * makes to this list.
     */
    private ArrayList<IncomeHistoryItem> mData;
    private Context mContext;

    public IncomeHistoryAdapter(Context context, ArrayList<IncomeHistoryItem> data) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so that the row's layout params are resolved.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_income_history, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        IncomeHistoryItem data = mData.get(position);
        setLocalizationFont(holder.txtItemName);
        holder.txtItemName.setText(data.getItemName());

        setLocalizationFont(holder.txtTotal);
        holder.txtTotal.setText(String.valueOf(data.getTotal()));


        // Every month cell is hidden first because holders are recycled. If a row with three
        // values is reused for a row with one, cells two and three would otherwise keep the old
        // numbers. INVISIBLE keeps their space, so the columns stay aligned.
        for (int i = 0; i < holder.textItemList.size(); i++) {
            holder.textItemList.get(i).setVisibility(View.INVISIBLE);
        }

        // The bound is the smaller of the three cells and the item's month values. Five values
        // show only the first three; two values fill tvMonth1 and tvMonth2 while tvMonth3 stays
        // hidden.
        for (int i = 0; i < Math.min(holder.textItemList.size(), data.getMonthValues().size()); i++) {
            holder.textItemList.get(i).setVisibility(View.VISIBLE);
            setLocalizationFont(holder.textItemList.get(i));
            holder.textItemList.get(i).setText(String.valueOf(data.getMonthValues().get(i)));
        }


    }

    /**
     * The typeface is applied only when GlobalUtils returns one, so otherwise the layout's font
     * stays. Any exception is printed and ignored, so binding goes on.
     */
    public void setLocalizationFont(TextView tv){

        try {
            if(GlobalUtils.getInstance().getSelectedLangTypeFace() != null)
                tv.setTypeface(GlobalUtils.getInstance().getSelectedLangTypeFace());

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * textItemList keeps the month cells in the order tvMonth1, tvMonth2, tvMonth3, which matches
     * the index used for the item's month values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtItemName;
        public ArrayList<TextView> textItemList;
        public TextView txtTotal;

        public ViewHolder(View itemView) {
            super(itemView);
            txtItemName = (TextView) itemView.findViewById(R.id.tvItems);
            textItemList = new ArrayList<>();
            textItemList.add((TextView) itemView.findViewById(R.id.tvMonth1));
            textItemList.add((TextView) itemView.findViewById(R.id.tvMonth2));
            textItemList.add((TextView) itemView.findViewById(R.id.tvMonth3));
            txtTotal = (TextView) itemView.findViewById(R.id.tvTotals);
        }

    }
}
