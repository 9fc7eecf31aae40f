/*
 * Shows a list of TutorialItem entries in a RecyclerView with one view type. Each row is inflated
 * from layout_tutorial. Binding fills the title, content and title image from the item at that
 * position.
 */
package whos.wifimonitor.findwifiusers2020.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.robertlevonyan.views.expandable.Expandable;

import java.util.List;

import whos.wifimonitor.findwifiusers2020.R;
import whos.wifimonitor.findwifiusers2020.model.TutorialItem;

public class TutorialListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TutorialItem> tutorials;

    public TutorialListAdapter(List<TutorialItem> tutorials, Context context) {
        // The list is stored as given. The context argument is not kept.
        this.tutorials = tutorials;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return tutorials == null ? 0 : tutorials.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_TUTORIAL_ITEM;
    }

    /**
     * The only view type. onCreateViewHolder returns null for any other value.
     */
    private final static int TYPE_TUTORIAL_ITEM = 2;

    /**
     * Holds the row's views, looked up once when the row is created.
     */
    static class TutorialViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView contentText;
        public Expandable expandable;
        public ImageView titleImage;

        public TutorialViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtTitle);
            contentText = itemView.findViewById(R.id.txtContent);
            expandable = itemView.findViewById(R.id.expandable);
            titleImage = itemView.findViewById(R.id.imageTitle);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        if (holder.getItemViewType() == TYPE_TUTORIAL_ITEM) {
            TutorialItem item = tutorials.get(index);

            TutorialViewHolder tutorialHolder = (TutorialViewHolder) holder;
            tutorialHolder.titleText.setText(item.getTitle());
            tutorialHolder.contentText.setText(item.getContent());
            // setImageResource takes a resource id, so getImageRes has to return a drawable
            // resource id.
            tutorialHolder.titleImage.setImageResource(item.getImageRes());
        }
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TUTORIAL_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_tutorial, parent, false);
            return new TutorialViewHolder(itemView);
        }

        // Reached only for a view type other than TYPE_TUTORIAL_ITEM.
        return null;
    }
}
