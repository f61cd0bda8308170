/*
 * Shows a device's fences as rows with name, radius in metres and an address looked up from the
 * first point. Each row's delete and edit buttons share this adapter as their click listener and
 * carry the row position as a tag. Edit opens MapFenceEditActivity with an EditFenceBean plus
 * user, device and icon extras. Delete opens a single shared confirmation dialog tagged with that
 * position; its positive button sends the request through Api, and onDeleteFenceResult, which
 * carries the same "deleteFence" tag, removes the row at the dialog's stored position. The context
 * must be a BaseActivity, because the constructor casts it.
 */
package com.fennovel.smarthome.mapui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.StaticKey;
import com.fennovel.smarthome.frame.entity.EditFenceBean;
import com.fennovel.smarthome.frame.entity.FenceBean;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.mapui.MapFenceEditActivity;
import com.fennovel.smarthome.mapui.R;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

public class MapFenceListAdapter extends BaseViewHolderAdapter<FenceBean, MapFenceListAdapter.ViewHolder> implements View.OnClickListener, CommonDialog.OnDialogButtonClickListener2 {
    /**
     * The same object as the constructor's ctx, used for progress dialogs, toasts and starting the
     * edit screen.
     */
    private final BaseActivity context;
    private final String mImei;
    /**
     * One dialog serves the whole list; its tag holds the position of the row awaiting deletion
     * until the result arrives.
     */
    private final CommonDialog mCommonDialog;
    private final String userId;
    private final String mIcon;

    public MapFenceListAdapter(Context ctx, String imei, String userId, String icon) {
        super(ctx);
        context = (BaseActivity) ctx;
        mImei = imei;
        this.userId = userId;
        mIcon = icon;
        // The dialog is built once here and its listener and title are set after createDialog; the
        // title asks the user to confirm deleting the fence.
        mCommonDialog = new CommonDialog(ctx);
        mCommonDialog.createDialog();
        mCommonDialog.setOnDialogButtonClickListener(this);
        mCommonDialog.setTextTitle("确认删除围栏吗?");
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        View contentView = inflater.inflate(R.layout.mapui_fence_details_item_layout, null);
        ((TextView) contentView.findViewById(R.id.tv_address_title)).setText("位置：");
        return contentView;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int viewType) {
        ViewHolder vHolder = new ViewHolder();
        vHolder.tvFenceName = (TextView) convertView.findViewById(R.id.tv_fence_name);
        vHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
        vHolder.flDelete = (FrameLayout) convertView.findViewById(R.id.fl_fence_delete);
        vHolder.flEdit = (FrameLayout) convertView.findViewById(R.id.fl_fence_edit);
        vHolder.tvFenceRadius = (TextView) convertView.findViewById(R.id.tv_fence_range);
        // Listeners are attached once per holder; which row was clicked is read at click time from
        // the tag set on bind.
        vHolder.flDelete.setOnClickListener(this);
        vHolder.flEdit.setOnClickListener(this);
        return vHolder;
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final FenceBean pFenceBean, int position) {
        holder.tvFenceName.setText(pFenceBean.getFenceName());
        holder.tvFenceRadius.setText("方圆" + pFenceBean.getRadius() + "米");
        // Position tags are refreshed on every bind, so a recycled row's buttons point at the
        // fence it now shows.
        holder.flDelete.setTag(position);
        holder.flEdit.setTag(position);
        holder.tvAddress.setText("");
        // The address view's tag holds the bound fence, so the callback can tell whether the row
        // still shows it.
        holder.tvAddress.setTag(pFenceBean);

        // Only the first point is used, so a non-null point list must hold at least one entry.
        if (pFenceBean.getPoints() != null) {
            double vLat = pFenceBean.getPoints().get(0).getLat();
            double vLng = pFenceBean.getPoints().get(0).getLng();
            MyLatLng vMyLatLng = new MyLatLng(vLat, vLng);
            // 0 means no network connection
            if (Functions.getNetworkState(mCtx) != 0) {
                Map.getAddress(mCtx, vMyLatLng, new OnGetAddressCallback() {
                    @Override
                    public void onGetAddress(String pAddress) {
                        // Results are dropped if the view has since been bound to another fence.
                        if (holder.tvAddress.getTag() == pFenceBean && !pAddress.isEmpty()) {
                            // An empty answer leaves the cleared text in place.
                            holder.tvAddress.setText(pAddress);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The tag is the Integer position set in bindDataToView.
        int position = (int) v.getTag();
        if (vId == R.id.fl_fence_delete) {
            // setTag returns the dialog itself, so the call is chained; the stored position is
            // read again in onPositiveButtonClick and in the delete result.
            mCommonDialog.setTag(position).showDialog();
        } else if (vId == R.id.fl_fence_edit) {
            EditFenceBean vBean = initEditFenceBean(mDatas.get(position));
            Intent vIntent = new Intent(context, MapFenceEditActivity.class);
            vIntent.putExtra("action_edit_fence", vBean);
            vIntent.putExtra("open_fence_type", StaticKey.TYPE_EDIT_FENCE);
            vIntent.putExtra("userId", userId);
            vIntent.putExtra("imei", mImei);
            vIntent.putExtra("icon", mIcon);
            context.startActivity(vIntent);
        }
    }

    /**
     * Copies the fence into the edit form, taking lat and lng from the first point. The radius
     * string is parsed, so a non-numeric radius throws NumberFormatException, and the map type is
     * a fixed string.
     */
    private EditFenceBean initEditFenceBean(FenceBean pFenceBean) {
        EditFenceBean vBean = new EditFenceBean();
        vBean.setFenceId(pFenceBean.getFenceId());
        vBean.setFenceName(pFenceBean.getFenceName());
        vBean.setFenceShape(pFenceBean.getFenceShape());
        vBean.setImei(mImei);
        vBean.setLat(pFenceBean.getPoints().get(0).getLat());
        vBean.setLng(pFenceBean.getPoints().get(0).getLng());
        vBean.setMapType("baidu");
        vBean.setScale(pFenceBean.getScale());
        vBean.setRadius(Float.parseFloat(pFenceBean.getRadius()));
        vBean.setUserId(userId);
        vBean.setStatus(pFenceBean.getStatus());
        return vBean;
    }

    @Override
    public void onPositiveButtonClick(Object tag) {
        // The dialog tag is the position stored when the delete button was tapped.
        int position = (int) tag;
        Log.e("dbg", "position = " + position);
        deleteFence(mDatas.get(position).getFenceId());
    }

    @Override
    public void onNegativeButtonClick(Object tag) {

    }

    @Request(tag = "deleteFence")
    public void deleteFence(String fenceId) {
        // The progress dialog shown here is closed by onDeleteFenceResult, the method carrying the
        // same annotation tag.
        context.showProgressDialog("请稍后...");
        Api vInstance = Api.getInstance();
        vInstance.initCommon();
        vInstance.deleteFence(fenceId);
    }

    @Response(tag = "deleteFence")
    public void onDeleteFenceResult(EventBusModel<PackageModel<String>> pModel) {
        context.closeProgressDialog();
        // Three outcomes: a status other than 1 shows a generic failure text; status 1 with code 0
        // removes the row and shows the server message; any other code is turned into text by
        // RetCode.
        if (pModel.status == 1) {
            if (pModel.getModel().code == 0) {
                PackageModel<String> vModel = pModel.getModel();
                // The position is read back from the dialog tag rather than from the response.
                int position = (int) mCommonDialog.getTag();
                // Removal by index shifts later fences down by one, and the rebinding triggered by
                // notifyDataSetChanged refreshes their button tags.
                mDatas.remove(position);
                notifyDataSetChanged();
                context.showToast(vModel.message);
            } else
                context.showToast(RetCode.getCodeMsg(context, pModel.getModel().code));
        } else
            context.showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
    }

    class ViewHolder {
        TextView tvFenceName, tvAddress, tvFenceRadius;
        FrameLayout flDelete, flEdit;
    }
}
