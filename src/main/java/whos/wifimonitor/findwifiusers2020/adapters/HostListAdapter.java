/*
 * Binds a list of network hosts to RecyclerView rows of a single view type, showing hostname, IP,
 * MAC and vendor. A host whose IP equals the device's own address gets a phone icon, and one equal
 * to the gateway IP gets a router icon. Each of those rows also gets a half-size, primary-coloured
 * label after the address, while other rows get no icon. Tapping a row opens DetailActivity with
 * that host, marks the device and gateway rows with "meu", and then asks MainActivity to show an
 * interstitial. The name row is hidden when there is no distinct hostname.
 */
package whos.wifimonitor.findwifiusers2020.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import whos.wifimonitor.findwifiusers2020.Activities.DetailActivity;
import whos.wifimonitor.findwifiusers2020.Activities.MainActivity;
import whos.wifimonitor.findwifiusers2020.R;
import whos.wifimonitor.findwifiusers2020.network.Host;
import whos.wifimonitor.findwifiusers2020.network.LocalDevice;
import whos.wifimonitor.findwifiusers2020.preferences.DefaultPreferencesInitializer;

public class HostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private final List<Host> hosts;

    /**
     * Compared with each host's IP, both to pick the router styling and to set the "meu" flag on
     * click.
     */
    String gatewayIp;

    public HostListAdapter(Context context, List<Host> hosts, String gatewayIp) {
        this.context = context;
        this.hosts = hosts;

        new DefaultPreferencesInitializer(context);

        this.gatewayIp = gatewayIp;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return hosts == null ? 0 : hosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_HOST;
    }

    /**
     * The only view type. onCreateViewHolder returns null for any other value.
     */
    private static final int TYPE_HOST = 2;

    /**
     * Caches the row's child views, so binding does not repeat findViewById.
     */
    static class HostViewHolder extends RecyclerView.ViewHolder {
        TextView hostnameText, ipText, macText, vendorText;
        LinearLayout itemLayout, nameLayout;
        ImageView iconImage;

        public HostViewHolder(View itemView) {
            super(itemView);
            hostnameText = itemView.findViewById(R.id.hostname);
            ipText = itemView.findViewById(R.id.hostIp);
            macText = itemView.findViewById(R.id.hostMac);
            vendorText = itemView.findViewById(R.id.hostMacVendor);
            itemLayout = itemView.findViewById(R.id.item);
            nameLayout = itemView.findViewById(R.id.nome);
            iconImage = itemView.findViewById(R.id.imgicone);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int index) {
        if (holder.getItemViewType() == TYPE_HOST) {
            HostViewHolder itemHolder = (HostViewHolder) holder;
            final Host host = hosts.get(index);

            itemHolder.hostnameText.setText(host.getHostname());

            // The device check comes first. If the device's IP also equals gatewayIp, the phone
            // styling wins.
            if (host.getIpAddress().equals(LocalDevice.getDeviceIpAddress())) {
                itemHolder.iconImage.setImageResource(R.drawable.phone_256);

                String wholeEntry = host.getIpAddress() + context.getString(R.string.voce);

                Spannable entrySpannable = new SpannableString(wholeEntry);
                entrySpannable.setSpan(new RelativeSizeSpan(.5f), host.getIpAddress().length(), wholeEntry.length(), 0);
                ForegroundColorSpan foregroundColorSpan =
                        new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary));
                entrySpannable.setSpan(foregroundColorSpan, host.getIpAddress().length(), wholeEntry.length(), 0);
                itemHolder.ipText.setText(entrySpannable);
            } else {
                if (!host.getIpAddress().equals(gatewayIp)) {
                    // Holders are reused, so the icon is cleared explicitly. Otherwise a plain row
                    // could keep a phone or router icon from an earlier binding.
                    itemHolder.iconImage.setImageDrawable(null);
                    itemHolder.ipText.setText(host.getIpAddress());
                }
                else {
                    itemHolder.iconImage.setImageResource(R.drawable.router_256);

                    String wholeEntry = host.getIpAddress() + context.getString(R.string.seu_roteador);

                    Spannable entrySpannable = new SpannableString(wholeEntry);
                    entrySpannable.setSpan(new RelativeSizeSpan(.5f), host.getIpAddress().length(), wholeEntry.length(), 0);
                    ForegroundColorSpan foregroundColorSpan =
                            new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary));
                    entrySpannable.setSpan(foregroundColorSpan, host.getIpAddress().length(), wholeEntry.length(), 0);
                    itemHolder.ipText.setText(entrySpannable);
                }
            }

            itemHolder.macText.setText(host.getMacAddress());
            itemHolder.vendorText.setText(host.getVendor());

            itemHolder.itemLayout.setOnClickListener(v -> {
                // The host is placed in the Intent as an extra, so the Host type has to be one
                // that Intent extras accept.
                Intent intent = new Intent(context, DetailActivity.class)
                        .putExtra("host", hosts.get(index));

                if (host.getIpAddress().equals(gatewayIp)
                        || host.getIpAddress().equals(LocalDevice.getDeviceIpAddress())) {
                    intent.putExtra("meu", true);
                }

                context.startActivity(intent);
                // Called after the detail screen has been started.
                MainActivity.showInterstitialIfReady();
            });

            // sem nome
            if (hosts.get(index).getHostname() == null
                    || hosts.get(index).getHostname().equals(hosts.get(index).getIpAddress())) {
                itemHolder.nameLayout.setVisibility(View.GONE);
            } else {
                itemHolder.nameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HOST) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.host_list_item, viewGroup, false);
            return new HostViewHolder(itemView);
        }

        return null;
    }
}
