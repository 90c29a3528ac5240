/*
 * Shows each string of a list as a row with a delete icon. The adapter keeps the very list
 * reference it is given, so ListCreatorActivity's adds and each row's delete change the same list
 * the editor later saves. Every change is followed by the matching notify call so the rows stay in
 * step with the list.
 */
package pl.quavelio.randomgenerator;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public class ListRecyclerAdapter extends RecyclerView.Adapter<ListRecyclerAdapter.MyViewHolder> {

    List<String> list;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTV;
        public ImageView deleteIcon;

        public MyViewHolder(View view) {
            super(view);
            itemTV = view.findViewById(R.id.itemTV);
            deleteIcon = view.findViewById(R.id.deleteIcon);
            Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "NewPatagoniaRegular.otf");
            itemTV.setTypeface(typeface);

            itemTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 (NO_POSITION) while a row is being removed or
                    // is not yet laid out, so the range check skips taps that would remove an
                    // invalid index.
                    if(getAdapterPosition() < list.size() && getAdapterPosition() >= 0) {
                        list.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_recycler_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.itemTV.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ListRecyclerAdapter(LinkedList<String> list) {
        this.list = list;
    }

}
