/*
 * Base adapter for a single-choice list of Culture items, each row an AppRadioButton inflated from
 * item_language_select. The selection is held in mSelectedItem as a culture id, not a position,
 * and starts from the language id GlobalUtils has selected. onBindViewHolder checks the button
 * whose culture id matches, and subclasses fill in the text. A click stores the clicked culture's
 * id, hands the culture to GlobalUtils and rebinds every row, so only the new choice stays
 * checked.
 */
package com.renvenix.britannia.farmerapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.Culture;
import com.renvenix.britannia.farmerapp.view.AppRadioButton;

import java.util.ArrayList;

public abstract  class RadioAdapter<T> extends RecyclerView.Adapter<RadioAdapter<T>.ViewHolder> {
    private Context mContext;
    public ArrayList<Culture> mItems;
    /**
     * Culture id of the checked row; the constructor replaces -1 with the id GlobalUtils holds.
     */
    public int mSelectedItem = -1;

    public RadioAdapter(Context context, ArrayList<Culture> items){
        mContext =  context;
        mItems = items;
        mSelectedItem = GlobalUtils.getInstance().getSelectedLanguageId();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both states are set on every bind because a recycled button keeps whatever check state
        // it last showed.
        if (mSelectedItem == mItems.get(position).getcId()) {
            holder.mRadio.setChecked(true);
        } else {
            holder.mRadio.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_language_select, parent, false);
        return new ViewHolder(view,viewType);
    }



    class ViewHolder extends RecyclerView.ViewHolder {
        public AppRadioButton mRadio;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            mRadio = (AppRadioButton) itemView.findViewById(R.id.rbLanguage);
            // One listener per holder. It reads getAdapterPosition at click time, so it acts on
            // whichever item the recycled holder shows at that moment.
            mRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // During a layout change getAdapterPosition can return -1, and get(-1)
                        // throws; the catch below logs it, and the click then changes nothing.
                        Culture obj = mItems.get(getAdapterPosition());
                        mSelectedItem = obj.getcId();
                        GlobalUtils.getInstance().setSelectedLanguage(obj);
                        // All rows are rebound, not just the clicked one, so the previously
                        // checked button is cleared. Picking row 2 while row 0 was checked updates
                        // both rows through onBindViewHolder.
                        notifyItemRangeChanged(0, mItems.size());

                    }catch (Exception ex){
                        Log.i("RadioAdapter",ex.getMessage());
                    }

                }
            });
        }

    }

    /**
     * Gives a text view the selected language's typeface when GlobalUtils has one; errors are
     * printed, and the view keeps its font.
     */
    public void setLocalizationFont(TextView tv){

        try {
            if(GlobalUtils.getInstance().getSelectedLangTypeFace() != null)
                tv.setTypeface(GlobalUtils.getInstance().getSelectedLangTypeFace());

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
