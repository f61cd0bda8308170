/*
 * Builds a sectioned RecyclerView list of car entries. setDatas walks the input in order and puts
 * a header row before the first entry whose typeName is a new letter in the A–Z range; every input
 * entry then follows as a contact row. getItemViewType reads each row's stored tag, so
 * onCreateViewHolder picks the header or the contact layout. getScrollPosition maps a letter back
 * to its header index. Contact rows pass clicks to one optional listener.
 */
package com.fennovel.smarthome.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.smarthome.control.R;
import com.fennovel.smarthome.frame.entity.SelectCarInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class ControlPinpaiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<SelectCarInfoEntity> resultList;
    private List<String> characterList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    public ControlPinpaiAdapter(Context _Context) {
        mContext = _Context;
        mLayoutInflater = LayoutInflater.from(_Context);
    }

    public void setDatas(List<SelectCarInfoEntity> _contactList) {
        handleContact(_contactList);
        notifyDataSetChanged();
    }

    public SelectCarInfoEntity getSelectEntity(int _position) {
        // The null result covers only a null or empty list; a position outside the list still
        // throws from get.
        return (resultList != null && resultList.size() >= 1) ? resultList.get(_position) : null;
    }

    private void handleContact(List<SelectCarInfoEntity> _contacts) {
        // Both lists are rebuilt on every call, so headers from earlier data never linger.
        resultList = new ArrayList<>();
        characterList = new ArrayList<>();
        for (int i = 0; i < _contacts.size(); i++) {
            SelectCarInfoEntity entity = _contacts.get(i);
            final String zimu = entity.typeName;
            // For a one-character string the hash equals its char code, so "A".."Z" fall in 65..90
            // and get a header. "AB" hashes to 2081 and gets none. A letter already seen earlier
            // is skipped, so unsorted input gets one header per letter, at that letter's first
            // entry. A null typeName throws here.
            if (!characterList.contains(zimu) && zimu.hashCode() >= "A".hashCode() && zimu
                    .hashCode() <= "Z".hashCode()) {
                characterList.add(zimu);
                SelectCarInfoEntity characterEntity = new SelectCarInfoEntity();
                // The header stores the letter in carTypeName because binding shows carTypeName
                // and getScrollPosition matches on it.
                characterEntity.carTypeName = entity.typeName;
                characterEntity.carTypeNo = entity.carTypeNo;
                characterEntity.typeName = entity.typeName;
                characterEntity.mType = ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal();
                resultList.add(characterEntity);
            }
            // The caller's entity is changed in place to carry the contact tag.
            entity.mType = ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal();
            resultList.add(entity);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()) {
            return new CharacterHolder(
                    mLayoutInflater.inflate(R.layout.control_item_character, parent, false));
        } else {
            return new ContactHolder(
                    mLayoutInflater.inflate(R.layout.control_item_contact, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row kind is read from the holder class made in onCreateViewHolder. Both kinds show
        // carTypeName.
        if (holder instanceof CharacterHolder) {
            ((CharacterHolder) holder).mTextView.setText(resultList.get(position).carTypeName);
        } else if (holder instanceof ContactHolder) {
            ((ContactHolder) holder).mTextView.setText(resultList.get(position).carTypeName);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the enum ordinal stored by handleContact: 0 for headers, 1 for contacts.
        return resultList.get(position).mType;
    }

    @Override
    public int getItemCount() {
        // The count is zero until setDatas has run once.
        return (resultList == null) ? 0:resultList.size();
    }

    public class CharacterHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        CharacterHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.character);
        }
    }

    public class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTextView;

        ContactHolder(View itemView) {
            super(itemView);
            // Only contact rows are clickable. The listener gets the clicked view but no position.
            itemView.setOnClickListener(this);
            mTextView = (TextView) itemView.findViewById(R.id.contact_name);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v);
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Returns the first row whose carTypeName equals the letter, and -1 if the letter has no
     * header. For typeNames A, A, B the rows are [A-header, A1, A2, B-header, B1], so "B" gives 3.
     */
    public int getScrollPosition(String _character) {
        if (characterList.contains(_character)) {
            for (int i = 0; i < resultList.size(); i++) {
                if (resultList.get(i).carTypeName.equals(_character)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The ordinals of these values serve as the RecyclerView view-type ints.
     */
    public enum ITEM_TYPE{
        ITEM_TYPE_CHARACTER,
        ITEM_TYPE_CONTACT
    }
}
