/*
 * Shows the students enrolled in one course. The first time the page is reported visible, it
 * queues one request for the course's students. StudentsResponseListener parses the reply into
 * Student objects, stores them in this fragment's public fields and attaches a StudentsAdapter,
 * which draws each student's name and avatar. The loaded flag is never cleared here, so the
 * request runs at most once per fragment instance.
 */
package app.ui.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenleto.expertplus.App;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import app.common.AppConfig;
import app.common.CircleImageTransform;
import app.course.ActionApiRequest;
import app.course.CourseRequestBase;
import app.model.Student;

/**
 * <h1>StudentsFragment</h1>
 * <p>
 * Shows the List of students enrolled to a course.
 */
public class StudentsFragment extends Fragment {

    /**
     * Set when the request is queued, so later visibility changes do not fetch again.
     */
    public boolean loaded = false;
    public String courseId;
    public RelativeLayout toolbarContainer;
    public Typeface typeface;
    public ListView studentList;
    public TextView emptyText;
    public MaterialProgressBar progressBar;
    public StudentsAdapter adapter;
    /**
     * Filled by StudentsResponseListener, and the adapter holds the same list object.
     */
    public ArrayList<Student> students;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("position");
        // Needs arguments carrying "course_id", and the id is read once here and used by the
        // request below.
        courseId = getArguments().getString("course_id");
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first true hint queues the request, and its reply goes to
        // StudentsResponseListener, which fills the list.
        if (isVisibleToUser&&!loaded) {
            CourseRequestBase actionApiRequest = new ActionApiRequest("STUDENTS_ENROLLED", courseId);
            actionApiRequest.progressListener = new StudentsProgressListener(this);
            actionApiRequest.requestType = 1;
            actionApiRequest.rootView = toolbarContainer;
            actionApiRequest.load(getActivity(), App.getInstance().getRequestQueue(), new StudentsResponseListener(StudentsFragment.this));
            loaded=true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.atlas.android.R.layout.course_curriculum_fragment, container, false);
        studentList = (ListView) view.findViewById(com.atlas.android.R.id.section_listview);
        emptyText = (TextView) view.findViewById(com.atlas.android.R.id.empty_text);
        progressBar = (MaterialProgressBar) view.findViewById(com.atlas.android.R.id.loading_progress);
        // setIndeterminateTintList exists from API 21, so older devices keep the default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));
        }
        toolbarContainer = (RelativeLayout) view.findViewById(com.atlas.android.R.id.container_toolbar);
        emptyText.setTypeface(typeface);
        return view;
    }

    /**
     * Binds Student objects to rows of name and avatar, reusing row widgets kept in each row's
     * tag.
     */
    public class StudentsAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<Student> students;
        /**
         * Holds the row bound most recently, and it is reset on every getView call.
         */
        public StudentViewHolder holder;


        public StudentsAdapter(Context context, ArrayList<Student> students) {
            this.inflater = LayoutInflater.from(context);
            this.students = students;
        }

        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row has its widgets looked up and its font set once, while a recycled row
            // gets them from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(com.atlas.android.R.layout.students_enrolled_repeat_item, parent, false);
                holder = new StudentViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(com.atlas.android.R.id.author_img);
                holder.nameView = (TextView) convertView.findViewById(com.atlas.android.R.id.author_name);
                holder.nameView.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (StudentViewHolder) convertView.getTag();
            }

            Student student = students.get(position);
            holder.nameView.setText(student.name);
            // Every row starts an image load. A light gray color stands in while the image loads
            // and when the load fails, and the result passes through CircleImageTransform.
            RequestCreator picasso = App.getImageLoader().load(student.image);
            picasso.error(com.atlas.android.R.color.bg_lite_gray);
            picasso.placeholder(com.atlas.android.R.color.bg_lite_gray);
            picasso.transform(new CircleImageTransform());
            // Picasso ties the request to the ImageView, so a recycled row's older request is
            // replaced by this one.
            picasso.into(holder.imageView, null);

            return convertView;
        }

        public class StudentViewHolder {
            public TextView nameView;
            public ImageView imageView;
        }
    }
}
