/*
 * Language picker built on RadioAdapter: after the base class sets each button's checked state, it
 * labels the button with the culture's name and, when GlobalUtils has one, that culture's
 * typeface.
 */
package com.renvenix.britannia.farmerapp.adapter;

import android.content.Context;

import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.Culture;

import java.util.ArrayList;

public class LanguageAdapter extends RadioAdapter<Culture>{

    public LanguageAdapter(Context context, ArrayList<Culture> list) {
        super(context,list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Runs first so the checked state is set from the shared selected id before the label and
        // typeface are changed.
        super.onBindViewHolder(holder,position);

        Culture culture = mItems.get(position);

        if(GlobalUtils.getInstance().getLocalizedTypeFace(culture) != null)
            holder.mRadio.setTypeface(GlobalUtils.getInstance().getLocalizedTypeFace(culture));

        holder.mRadio.setText(mItems.get(position).getcName());
    }




}
