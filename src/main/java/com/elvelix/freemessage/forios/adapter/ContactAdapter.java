/*
 * Shows contacts, each with name and number, in a list that can be filtered by substring. The list
 * passed to the constructor is the one displayed and is also handed to ArrayAdapter. A copy taken
 * at construction keeps the full set, and filterContact refills the displayed list from that copy.
 */
package com.elvelix.freemessage.forios.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.model.ItemContact;
import com.elvelix.freemessage.forios.view.font.TextIOSLight;
import com.elvelix.freemessage.forios.view.font.TextIOSSemiBold;

import java.util.ArrayList;
import java.util.Locale;

public class ContactAdapter extends ArrayAdapter<ItemContact> {
    private LayoutInflater layoutInflater;
    /**
     * The caller's own list, shown as is; filtering clears and refills it, so the caller sees the
     * same changes.
     */
    private ArrayList<ItemContact> arrContact;
    /**
     * Full contact set copied at construction; filtering never changes it, and every refill reads
     * from it.
     */
    private ArrayList<ItemContact> arrFilter;

    private int colorName;
    private int colorPhone;

    public ContactAdapter(Context context, int resource, ArrayList<ItemContact> objects) {
        super(context, resource, objects);
        layoutInflater = LayoutInflater.from(context);
        arrContact = objects;
        arrFilter=new ArrayList<>(objects);
        colorName = ThemeControler.getInstance().getColorTitleSms();
        colorPhone = ThemeControler.getInstance().getColorContentSms();
    }

    @Override
    public ItemContact getItem(int position) {
        return arrContact.get(position);
    }

    @Override
    public int getCount() {
        return arrContact.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemContact itemContact = getItem(i);

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_contact, viewGroup, false);
            holder.tvName = (TextIOSSemiBold) view.findViewById(R.id.tvItemContact);
            holder.tvName.setTextColor(colorName);
            holder.tvNumber = (TextIOSLight) view.findViewById(R.id.tvItemNumber);
            holder.tvNumber.setTextColor(colorPhone);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvName.setText(itemContact.getName());
        holder.tvNumber.setText(itemContact.getNumber());
        return view;
    }
    /**
     * A contact matches when its lowercased number or name contains the lowercased value anywhere;
     * for example "ann" matches "Joanne". An empty value restores every contact.
     */
    public void filterContact(String value){
        arrContact.clear();
        if(value.isEmpty()){
            arrContact.addAll(arrFilter);
        }else {
            for (ItemContact itemContact : arrFilter){
                if(itemContact.getNumber().toLowerCase(Locale.getDefault()).contains(value.toLowerCase())||itemContact.getName().toLowerCase(Locale.getDefault()).contains(value.toLowerCase())){
                    arrContact.add(itemContact);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the full unfiltered copy, not the list currently shown.
     */
    public ArrayList<ItemContact> getArrFilter() {
        return arrFilter;
    }

    class ViewHolder {
        TextIOSSemiBold tvName;
        TextView tvNumber;
    }
}
