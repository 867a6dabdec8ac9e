/*
 * Shows IhbarTuruList rows in a RecyclerView and puts a check image on the selected row, keeping
 * that selection when the list is swapped. The selection is shared state in three fields: the
 * clicked position, an index, and the selected object, and the constructor may preset the object
 * and index. A click inside a holder updates all three and asks the old rows to rebind. filterList
 * and setIhbarTuruList look up the selected object's row in the new list by name. getSelected and
 * getSelectedIndex read that state back.
 */
package tr.gov.norvimex.kaan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tr.gov.norvimex.kaan.R;

public class IhbarTuruListAdapter extends RecyclerView.Adapter<IhbarTuruListAdapter.IhbarTuruListHolder> {

    /**
     * Used only to get a LayoutInflater in onCreateViewHolder.
     */
    private Context context;
    /**
     * The list now shown; clicks and binds index into it, and filterList and setIhbarTuruList
     * replace it whole.
     */
    private ArrayList<IhbarTuruList> IhbarTuruLists;
    /**
     * Once non-null, bind reads secilenIhbarTuruListsIndex instead of checkedPosition; a new list
     * without its name leaves it unchanged.
     */
    private IhbarTuruList secilenIhbarTuruLists;
    /**
     * -1 means no clicked or matched row; getSelected reads the list at this position otherwise.
     */
    private int checkedPosition = -1;
    /**
     * Preset by the constructor, then set together with checkedPosition by a click or by
     * secimiBul.
     */
    private int secilenIhbarTuruListsIndex;

    public class IhbarTuruListHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private ImageView imageView;

        public IhbarTuruListHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.item_label);
            imageView = itemView.findViewById(R.id.onayimg);
        }

        /**
         * Picks the tracker: with a selected object the index decides the check, otherwise
         * checkedPosition does, and -1 hides it on every row. Example: index 2 shows the check
         * only on the holder at absolute position 2.
         */
        void bind(final IhbarTuruList ihbarTuruList) {
            if (secilenIhbarTuruLists != null) {
                if (secilenIhbarTuruListsIndex == -1) {
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    if (secilenIhbarTuruListsIndex == this.getAbsoluteAdapterPosition()) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
                txtName.setText(ihbarTuruList.getName());
            } else {
                if (checkedPosition == -1) {
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    if (checkedPosition == this.getAbsoluteAdapterPosition()) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
                txtName.setText(ihbarTuruList.getName());
            }

            //listener set on item view
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the check at once, before any rebind runs.
                    imageView.setVisibility(View.VISIBLE);
                    // Refresh the previous selection and remember the clicked item
                    if (checkedPosition != getAbsoluteAdapterPosition()) {
                        // Both old trackers are refreshed because they can differ before the first
                        // click, e.g. a preset index of 3 while checkedPosition is still -1.
                        notifyItemChanged(secilenIhbarTuruListsIndex);
                        notifyItemChanged(checkedPosition);
                        // From here all three fields point at the clicked row, so later binds take
                        // the index branch.
                        checkedPosition = getAbsoluteAdapterPosition();
                        secilenIhbarTuruListsIndex = getAbsoluteAdapterPosition();
                        secilenIhbarTuruLists = IhbarTuruLists.get(getAbsoluteAdapterPosition());
                    }
                }
            });
        }
        /**
         * Sets only the label, leaving the check image and click handling to bind.
         */
        public void setDetails(IhbarTuruList IhbarTuruLists){
            txtName.setText(IhbarTuruLists.getName());
        }
    }


    //constructor of our Adapter Class
    public IhbarTuruListAdapter(Context context,ArrayList<IhbarTuruList> IhbarTuruLists,IhbarTuruList selectedIhbarTuruLists,int index) {
        // The preset index decides the check until a click, while checkedPosition stays -1, so
        // getSelected returns selectedIhbarTuruLists until then.
        this.context = context;
        this.IhbarTuruLists = IhbarTuruLists;
        this.secilenIhbarTuruLists=selectedIhbarTuruLists;
        this.secilenIhbarTuruListsIndex=index;
    }

    /**
     * The stored positions are moved to the selected item's row in the new list.
     */
    public void filterList(ArrayList<IhbarTuruList> filteredList) {
        this.IhbarTuruLists = filteredList;
        // Must run after the swap, since it searches the new list, and before notifyDataSetChanged
        // so rebinds see the new positions.
        secimiBul();
        notifyDataSetChanged();
    }

    /**
     * Points both positions at the row that bears the selected item's name, or at -1 when the list
     * has no such row. The item itself stays selected.
     */
    private void secimiBul() {
        checkedPosition = -1;
        // There is no break, so with duplicate names the last match wins: names A, B, A with A
        // selected give 2. A null selection skips the loop and leaves -1.
        for (int i = 0; secilenIhbarTuruLists != null && i < IhbarTuruLists.size(); i++) {
            if (IhbarTuruLists.get(i).getName().equals(secilenIhbarTuruLists.getName())) {
                checkedPosition = i;
            }
        }
        secilenIhbarTuruListsIndex = checkedPosition;
    }

    @Override
    public int getItemCount() {
        return IhbarTuruLists.size();
    }

    /**
     * Reads the clicked position; with none, the selection given to the constructor or kept through
     * a search that left it out.
     */
    public IhbarTuruList getSelected() {
            // After a filter this row may be a different object from the kept one, sharing only
            // its name.
            if (checkedPosition != -1) {
                return IhbarTuruLists.get(checkedPosition);
            }
        return secilenIhbarTuruLists;
    }

    /**
     * A click sets this index together with checkedPosition; a preset index stays until then.
     */
    public int getSelectedIndex(){
        if (secilenIhbarTuruListsIndex != -1) {
            return secilenIhbarTuruListsIndex;
        }else{
            return -1;
        }
    }
    /**
     * Same steps as filterList: swap the list, find the selection by name, then redraw every row.
     */
    public void setIhbarTuruList(ArrayList<IhbarTuruList> ihbarTuruLists){
        IhbarTuruLists=ihbarTuruLists;
        secimiBul();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(IhbarTuruListHolder holder, int position) {
        // setDetails sets the label; bind then sets the check and the click handler.
        holder.setDetails(IhbarTuruLists.get(position));
        holder.bind(IhbarTuruLists.get(position));
    }

    @Override
    public IhbarTuruListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_popup_item, parent, false);
        return new IhbarTuruListHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when a filter moves it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a holder is reused only at the position it was
        // made for.
        return position;
    }


}
