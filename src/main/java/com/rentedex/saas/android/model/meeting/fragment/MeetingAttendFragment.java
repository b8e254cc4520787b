/*
 * Shows a meeting's members in a grid grouped by reply state. onCreate parses the "member"
 * argument from JSON into replyList and reads the attendee mode. onCreateView sets up the action
 * bar, shows the four tabs for mode 1 or hides them for mode 2, splits replyList into attending,
 * undetermined, not-attending and no-reply lists by feedback flag, then displays the attending
 * list. Tab clicks refill the single shared adapter through setGvAdapter, which pads the chosen
 * list to a multiple of three, toggles the empty view and marks the selected tab. Padding entries
 * are appended to the stored lists themselves.
 */
package com.rentedex.saas.android.model.meeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.meeting.vo.MMeetingReplySate;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.meeting.adapter.MeetingAttendAdapter;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class MeetingAttendFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Mode 1 shows the reply tabs. Mode 2 hides them and also puts the adapter into its icon-less
	 * mode.
	 */
	public static final int C_iMeetingSummary_AttendeeFrom_Show = 1;
	public static final int C_iMeetingSummary_AttendeeFrom_Summary = 2;
	public static final String C_sMeetingSummary_AttendeeFrom = "attendeeFrom";

	private View mainView;
	private ActionBarBaseActivity baseActivity;
	private LinearLayout nocontent;

	private TextView attend;
	private TextView undetermined;
	private TextView notattend;
	private TextView noreply;

	private GridView gridView;
	private MeetingAttendAdapter adapter;

	private List<MMeetingReplySate> attendList;
	private List<MMeetingReplySate> undeterminedList;
	private List<MMeetingReplySate> noAttendList;
	private List<MMeetingReplySate> noReplyList;
	private List<MMeetingReplySate> replyList;

	private ActionBarBaseActivity.M1ActionBar m1bar;
	private ImageView m1barReturn;
	/**
	 * Stays 0 if the argument is absent. That matches neither case in onCreateView, so the tab
	 * text views are never looked up and stay null.
	 */
	private int attendeeFrom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		// getArguments() is used without a null check, so the fragment must be given arguments. A
		// parse failure falls back to an empty list, and a missing key leaves replyList null,
		// which onCreateView skips.
		if (bundle.containsKey("member")) {
			String memberStr = bundle.getString("member");
			try {
				replyList = JSONUtil.parseJSONString(memberStr,
						new TypeReference<List<MMeetingReplySate>>() {
						});
			} catch (M1Exception e) {
				replyList = new ArrayList<MMeetingReplySate>();
			}
		}
		
		if(bundle.containsKey(C_sMeetingSummary_AttendeeFrom)){
			// Since the key is known to exist, the default 1 is returned only when the stored
			// value is not an int.
			attendeeFrom = bundle.getInt(C_sMeetingSummary_AttendeeFrom,1);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the root's XML layout parameters are not resolved against
		// the container.
		mainView = inflater.inflate(R.layout.fragment_meeting_attend, null);

		baseActivity = (ActionBarBaseActivity) this.getActivity();

		m1bar = baseActivity.getM1Bar();
		m1bar.cleanAllView();
		m1bar.showNavigation(true);
		m1barReturn = m1bar.addLaftIconButton(R.drawable.ic_banner_return);
		m1barReturn.setOnClickListener(this);

		gridView = (GridView) mainView.findViewById(R.id.gv_meeting_attend);
		adapter = new MeetingAttendAdapter(baseActivity);
		LinearLayout llTab =  (LinearLayout) mainView.findViewById(R.id.ll_meeting_attend_tab);
		switch (attendeeFrom) {
		case C_iMeetingSummary_AttendeeFrom_Show:
			m1bar.setHeadTextViewContent(this.getString(R.string.conference_conferenceAttenders));
			
			llTab.setVisibility(View.VISIBLE);

			attend = (TextView) mainView.findViewById(R.id.tv_meeting_attend_attend);
			attend.setOnClickListener(this);
			undetermined = (TextView) mainView.findViewById(R.id.tv_meeting_attend_undetermined);
			undetermined.setOnClickListener(this);
			notattend = (TextView) mainView.findViewById(R.id.tv_meeting_attend_nonattend);
			notattend.setOnClickListener(this);
			noreply = (TextView) mainView.findViewById(R.id.tv_meeting_attend_noreply);
			noreply.setOnClickListener(this);
		
			break;
		case C_iMeetingSummary_AttendeeFrom_Summary:
			m1bar.setHeadTextViewContent(this.getString(R.string.conference_real_conferenceAttenders));
			// Summary mode turns navigation off again after it was enabled above.
			m1bar.showNavigation(false);
			
			llTab.setVisibility(View.GONE);
			// Only summary mode sets the adapter's mode. In show mode it stays 0, and the icons
			// follow each reply flag.
			adapter.setAttendeeFrom(C_iMeetingSummary_AttendeeFrom_Summary);
			
			break;
		default:
			break;
		}
		nocontent = (LinearLayout) mainView.findViewById(R.id.ll_meeting_attend_nothing);
		attendList = new ArrayList<MMeetingReplySate>();
		undeterminedList = new ArrayList<MMeetingReplySate>();
		noAttendList = new ArrayList<MMeetingReplySate>();
		noReplyList = new ArrayList<MMeetingReplySate>();

		// Entries with the padding flag "2" or any other unlisted flag are not added to any list.
		if (replyList != null) {
			MMeetingReplySate replyState = new MMeetingReplySate();
			int size = replyList.size();
			for (int i = 0; i < size; i++) {
				replyState =  replyList.get(i);
				String feedbackFlag = replyState.getFeebackFlag();
				if (feedbackFlag.equals("1")) {
					attendList.add(replyState);
				} else if (feedbackFlag.equals("0")) {
					noAttendList.add(replyState);
				} else if (feedbackFlag.equals("-1")) {
					undeterminedList.add(replyState);
				} else if (feedbackFlag.equals("-100")
						|| feedbackFlag.equals("-200")) {
					noReplyList.add(replyState);
				}
			}
		}
		// In summary mode attend is null, so no tab gets selected, but the grid still lists the
		// attending members.
		setGvAdapter(this.attendList,attend);
		
		return mainView;
	}

	@Override
	public void onClick(View v) {
		// There is no return after finish(), so the switch below still runs on this view's id.
		if (v == m1barReturn) {
			baseActivity.finish();
		}
		
		switch (v.getId()) {
		case R.id.tv_meeting_attend_attend:
			setGvAdapter(this.attendList,attend);
			break;
		case R.id.tv_meeting_attend_undetermined:
			setGvAdapter(this.undeterminedList,undetermined);
			break;
		case R.id.tv_meeting_attend_nonattend:
			setGvAdapter(this.noAttendList,notattend);
			break;
		case R.id.tv_meeting_attend_noreply:
			setGvAdapter(this.noReplyList,noreply);
			break;
		default:
			break;
		}

	}

	/**
	 * The list is padded before it is added, so emptiness is judged after padding. An empty list
	 * stays empty (0 % 3 is 0) and shows nocontent, while any non-empty list shows the grid.
	 */
	private void setGvAdapter(List<MMeetingReplySate> replyStateList, View tabView) {
		// Padding changes the field list in place. Afterwards its size is a multiple of three, so
		// clicking the same tab again adds nothing.
		setList3Times(replyStateList);
		adapter.clear();
		adapter.addListData(replyStateList);
		gridView.setAdapter(adapter);

		if (adapter.isEmpty()) {
			gridView.setVisibility(View.GONE);
			nocontent.setVisibility(View.VISIBLE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			nocontent.setVisibility(View.GONE);
		}
		setTabSelect(tabView);

	}

	/**
	 * Appends blank entries with flag "2" and an empty name until the size is a multiple of three.
	 * For example, 4 items (4 % 3 = 1) get two blanks to make 6, 5 items get one to make 6, and 6
	 * items get none.
	 */
	private void setList3Times(List<MMeetingReplySate> replyStateList){
		int listSize = replyStateList.size();
		int mode = listSize % 3;
		switch (mode) {
		case 1:
			for(int i = 0;i < 2;i++){
				MMeetingReplySate state = new MMeetingReplySate();
				state.setFeebackFlag("2");
				state.setReplyName("");
				replyStateList.add(state);
			}
			break;
		case 2:
			MMeetingReplySate state = new MMeetingReplySate();
			state.setFeebackFlag("2");
			state.setReplyName("");
			replyStateList.add(state);
			break;
		}
	}
	
	/**
	 * Selects only the given tab and deselects the other three. A null view leaves every tab
	 * unchanged, but a non-null view needs all four tab fields set.
	 */
	private void setTabSelect(View view) {
		if (view != null) {

			View[] views = new View[] { attend, undetermined, notattend,noreply };

			for (View tagView : views) {
				if (tagView != view) {
					tagView.setSelected(false);
				} else {
					tagView.setSelected(true);
				}
			}
		}
	}
}
