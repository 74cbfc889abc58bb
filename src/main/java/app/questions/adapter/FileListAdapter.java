/*
 * Binds each FileItem of the given list to a file_row view. The mode string decides what the row
 * does: exactly "ask" gives a remove button, and any other value gives a row that downloads the
 * file when tapped. In ask mode a removal edits both the passed-in list and
 * AskQuestionFragment.selectedFileIds, which keeps the two in step. In any other mode the file's
 * url is handed to the system DownloadManager.
 */
package app.questions.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.atlas.android.R;

import java.util.ArrayList;

import app.model.FileItem;
import app.questions.AskQuestionFragment;

/**
 * The files of a question. Mode "ask" (the form): each row can be removed from the question.
 * Mode "download" (the question page): a tap downloads the file.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.Holder> {
    public final Context context;
    /**
     * The list is held, not copied, so removals made in onBindViewHolder also reach the caller's
     * list.
     */
    public final ArrayList<FileItem> files;
    public final String mode;

    public FileListAdapter(Context context, ArrayList<FileItem> files, String mode) {
        this.context = context;
        this.files = files;
        this.mode = mode;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.file_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FileItem file = files.get(position);
        holder.name.setText(file.name);
        // The comparison is case-sensitive, so only "ask" selects the remove branch and every
        // other value downloads.
        if (mode.equals("ask")) {
            holder.action.setText(R.string.remove);
            holder.action.setOnClickListener(view -> {
                // Removes by object rather than index, so the listener stays right after earlier
                // rows are removed and positions shift.
                files.remove(file);
                AskQuestionFragment.selectedFileIds.remove(file.id);
                // Redraws the whole list because every row after the removed one has moved.
                notifyDataSetChanged();
            });
        } else {
            // The action button is hidden, and in this mode the whole row is the tap target.
            holder.action.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(view -> {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file.url));
                request.setTitle(file.name);
                // Saves into the public Downloads folder, using the file's display name as the
                // file name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file.name);
                ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            });
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name, action;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.file_name);
            action = view.findViewById(R.id.file_action);
        }
    }
}
