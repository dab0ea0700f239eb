/*
 * Shows a horizontal strip of link icons for Facebook, YouTube, Instagram, LINE or a web page, and
 * opens the matching destination when one is tapped. Attaching to a RecyclerView installs a
 * horizontal LinearLayoutManager and creates the MapLauncher used for the app links, so attachment
 * has to happen before any click is handled. bindProgram picks the icon from the LinkItem's
 * LinkType. It also wires a click that either calls the MapLauncher method for that type or, for
 * BROWSER, shows a WebFragment dialog through the FragmentManager given to the constructor. Every
 * row uses the single item_external_program layout.
 */
package com.galdetia.doraemon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.BaseCalendarAdapter;
import com.galdetia.doraemon.dialog.ticket.WebFragment;

import java.util.List;

public class ExternalProgramAdapter extends BaseCalendarAdapter {

    /**
     * Must not be null: getItemCount calls size() on it, and neither the constructor nor
     * setPrograms checks.
     */
    private List<LinkItem> programs;
    /**
     * Null until onAttachedToRecyclerView runs; each attach replaces it with one built from that
     * RecyclerView's context.
     */
    private com.galdetia.doraemon.calendar.MapLauncher linkOpener;
    /**
     * Used only to show the WebFragment dialog for BROWSER links.
     */
    private FragmentManager fragmentManager;

    public ExternalProgramAdapter(FragmentManager fragmentManager, List<LinkItem> programs) {
        this.fragmentManager = fragmentManager;
        this.programs = programs;
    }

    private void bindProgram(final ProgramViewHolder holder, final int position) {

        final LinkItem program = programs.get(position);

        // Each of the five LinkType values maps to its own drawable. The click handler below
        // repeats the same switch, so adding a type means extending both.
        switch (program.getType()) {
            case FACEBOOK:
                holder.icon.setImageResource(R.drawable.ico_fb);
                break;
            case YOUTUBE:
                holder.icon.setImageResource(R.drawable.ico_youtube);
                break;
            case IG:
                holder.icon.setImageResource(R.drawable.ico_ig);
                break;
            case LINE:
                holder.icon.setImageResource(R.drawable.ico_line);
                break;
            case BROWSER:
                holder.icon.setImageResource(R.drawable.ico_web);
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is read again at click time from the LinkItem captured at bind time. A
                // rebind installs a new listener for the new item.
                switch (program.getType()) {
                    case FACEBOOK:
                        linkOpener.openFacebook(program.getUrl());
                        break;
                    case YOUTUBE:
                        linkOpener.openYoutube(program.getUrl());
                        break;
                    case IG:
                        linkOpener.openInstagram(program.getUrl());
                        break;
                    case LINE:
                        linkOpener.openLine(program.getUrl());
                        break;
                    case BROWSER:
                        // BROWSER links open in-app rather than through MapLauncher. The title is
                        // the item's name, which is null for items built with the one- or
                        // two-argument constructor. Sharing is turned off, and the dialog is shown
                        // under a fixed tag.
                        WebFragment fragment = new WebFragment();
                        fragment.setTitle(program.getName());
                        fragment.setUrl(program.getUrl());
                        fragment.setShowShare(Boolean.FALSE);
                        fragment.show(fragmentManager, "ListAdapter_ExternalProgram");
                        break;
                }
            }
        });
    }

    // =============================================================================================
    // Overrides
    // =============================================================================================
    @Override
    public int getItemCount() {
        return programs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_external_program;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces any layout manager set elsewhere, so the strip always scrolls horizontally.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        // Built from the RecyclerView's context at attach time, so the link opener lives only as
        // long as this attachment.
        linkOpener = new com.galdetia.doraemon.calendar.MapLauncher(recyclerView.getContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ProgramViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType returns one layout for every position, so this check only guards the
        // cast.
        if (getItemViewType(position) == R.layout.item_external_program) {
            bindProgram((ProgramViewHolder) holder, position);
        }
    }

    // =============================================================================================
    // public methods
    // =============================================================================================
    public void setPrograms(List<LinkItem> programs) {
        // A null list is stored as given and would break the next getItemCount call.
        this.programs = programs;
        notifyDataSetChanged();
    }

    // =============================================================================================
    // inner classes
    // =============================================================================================
    public static class LinkItem {

        private String url;
        private String name;
        private LinkType type;

        /**
         * The constructors chain from three arguments to two to one. type is always set, the
         * two-argument form adds url, and the three-argument form adds name on top.
         */
        public LinkItem(LinkType type) {
            this.type = type;
        }

        public LinkItem(LinkType type, String url) {
            this(type);
            this.url = url;
        }

        public LinkItem(LinkType type, String name, String url) {
            this(type, url);
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public LinkType getType() {
            return type;
        }

        public enum LinkType {
            FACEBOOK, YOUTUBE, IG, LINE, BROWSER
        }
    }

    /**
     * Holds only the icon; bindProgram uses the whole itemView as the click target.
     */
    public class ProgramViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;

        public ProgramViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.item_img);
        }
    }
}
