/*
 * Shows each ServerModel as a row with its country name and a Glide-loaded flag, and turns a tap
 * into a VPN connection. The tapped position indexes the same list used for binding: its ovpn
 * config, country and credentials go to OpenVpnApi.startVpn, then the same values plus the flag
 * URL travel as Intent extras to MainActivity.
 */
package com.free.vpn.bunnyvpn.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.free.vpn.bunnyvpn.R;
import com.free.vpn.bunnyvpn.activities.MainActivity;
import com.free.vpn.bunnyvpn.models.ServerModel;

import de.blinkt.openvpn.OpenVpnApi;

import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Binding, counting and clicks all read this list, so it must stay in step with the rows
     * shown.
     */
    private List<ServerModel> serverModelList;

    public ServerAdapter(List<ServerModel> serverModelList, Context mContext) {
        this.serverModelList = serverModelList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.server_list_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.serverCountry.setText(serverModelList.get(position).getCountry());
        Glide.with(mContext)
                .load(serverModelList.get(position).getFlagUrl())
                .into(holder.serverIcon);
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows.
        return serverModelList.size();
    }

    /**
     * Non-static so it can reach the adapter's context and list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout serverItemLayout;
        ImageView serverIcon;
        TextView serverCountry;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // Taps anywhere on the row reach onClick.
            itemView.setOnClickListener(this);

            serverItemLayout = itemView.findViewById(R.id.ll_server_item);
            serverIcon = itemView.findViewById(R.id.iv_server_item);
            serverCountry = itemView.findViewById(R.id.tv_server_item);

        }

        @Override
        public void onClick(View view) {

            // Read at click time, so it reflects the row's current adapter position.
            int pos = getAdapterPosition();

            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("ovpn", serverModelList.get(pos).getOvpn());
            intent.putExtra("country", serverModelList.get(pos).getCountry());
            intent.putExtra("username", serverModelList.get(pos).getOvpnUserName());
            intent.putExtra("password", serverModelList.get(pos).getOvpnUserPassword());
            intent.putExtra("urlFlag", serverModelList.get(pos).getFlagUrl());

            // The VPN start runs before MainActivity opens; an exception from it is caught and
            // printed, and the activity still starts.
            try {
                OpenVpnApi.startVpn(mContext, serverModelList.get(pos).getOvpn()
                        , serverModelList.get(pos).getCountry(),
                        serverModelList.get(pos).getOvpnUserName(),
                        serverModelList.get(pos).getOvpnUserPassword());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mContext.startActivity(intent);
        }
    }

}
