/*
 * Shows a list of RoleData rows in a RecyclerView, one RoleItemView per row, and tracks a single
 * selected role. updateList replaces the rows and selects the first one. A tap in a row's view
 * calls back into onRoleClick, which stores that role and rebinds every row, handing the selection
 * to setData. getSelectRole gives the caller the current choice.
 */
package com.obterex.sdk.role_management.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obterex.sdk.role_management.bean.RoleData;
import com.obterex.sdk.role_management.view.RoleItemView;

import java.util.ArrayList;
import java.util.List;

public class RoleAdapter extends RecyclerView.Adapter<RoleAdapter.RoleHolder> implements RoleItemView.OnRoleClickListener {

    private List<RoleData> roleDataList;
    /**
     * Null until a non-empty list arrives or a row is clicked; an empty updateList leaves the
     * previous selection in place.
     */
    private RoleData selectRole;

    private final Activity activity;

    private long fpid;

    public RoleAdapter(Activity activity) {
        this.activity = activity;
        roleDataList = new ArrayList<>();
        selectRole = null;

        setHasStableIds(true);
    }

    public void updateList(List<RoleData> roleDataList) {
        this.roleDataList.clear();
        // The roles are copied into the adapter's own list, so the caller's list is never cleared,
        // even when the same list is handed in again; later changes to it show after updateList.
        this.roleDataList.addAll(roleDataList);
        if (this.roleDataList.size() > 0) {
            selectRole = this.roleDataList.get(0);
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RoleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RoleItemView roleItemView = new RoleItemView(activity, this);
        return new RoleHolder(roleItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RoleHolder roleHolder, int position) {
        roleHolder.view.setData(roleDataList.get(position), selectRole);
    }

    @Override
    public int getItemCount() {
        return roleDataList.size();
    }

    @Override
    public void onRoleClick(RoleData roleData) {
        selectRole = roleData;
        // Every row is rebound, not just the old and new selection, since setData receives
        // selectRole and any row may need to change.
        notifyDataSetChanged();
    }

    public RoleData getSelectRole() {
        return selectRole;
    }

    public static class RoleHolder extends RecyclerView.ViewHolder {

        private final RoleItemView view;

        public RoleHolder(@NonNull View itemView) {
            super(itemView);
            view = (RoleItemView) itemView;
        }
    }

    public void setFpid(long fpid) {
        this.fpid = fpid;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView only reuses a holder for the
        // same position; onCreateViewHolder ignores the type and always builds a RoleItemView.
        return position;
    }
}
