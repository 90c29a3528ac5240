/*
 * Shows a list of rows from three parallel lists: the label text, the icon resource id and the
 * Intent at the same index. The row count comes from the label list alone, so the icon and Intent
 * lists need an entry for every label position. Each view holder sets the custom font on its label
 * when it is created. A tap on a row starts the Intent at that row's position.
 */
package pl.quavelio.randomgenerator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

    /**
     * Label for each row; its size sets getItemCount().
     */
    LinkedList<String> listOfFunctions;
    /**
     * Drawable resource ids, read by the same position as the labels.
     */
    LinkedList<Integer> listOfIcons;
    /**
     * Intents started on row taps, indexed like the labels.
     */
    LinkedList<Intent> intents;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflating a layout from XML and returning the view holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.function.setText(listOfFunctions.get(position));
        holder.icon.setImageResource(listOfIcons.get(position));
    }

    @Override
    public int getItemCount() {
        return listOfFunctions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView function;
        public ImageView icon;

        /**
         * The font file is read from assets again for every new holder, not once per adapter.
         */
        public MyViewHolder(View view) {
            super(view);
            function = view.findViewById(R.id.function);
            //setting custom font Typeface
            Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "NewPatagoniaRegular.otf");
            function.setTypeface(typeface);
            icon = view.findViewById(R.id.icon);

            //setting onClickListener for every item in the list
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //get current position and start activity based on that position
                    Context context = view.getContext();
                    // The position is looked up when the tap happens rather than when the row was
                    // bound, so it matches the row's current place in the list.
                    context.startActivity(intents.get(getAdapterPosition()));
                }
            });
        }
    }

    //constructor
    public RecyclerAdapter(LinkedList<String> listOfFunctions, LinkedList<Integer> listOfIcons,
                           LinkedList<Intent> intents) {
        // Only the references are stored, so the caller's lists and the adapter share the same
        // objects.
        this.listOfFunctions = listOfFunctions;
        this.listOfIcons = listOfIcons;
        this.intents = intents;
    }
}
