/*
 * Shows the details of one student-aid policy, picked by an ID handed over through
 * UIHelper.getPassedID and matched against button view IDs. onCreate sets the header and back
 * button, then loadData uses that one ID twice: getData turns it into the numbered step rows for
 * the list, and the switch in loadData sets the matching title, definition and step heading. Once
 * the texts and visibilities are set, the list is resized to fit its rows. The header back button
 * and the system back key both leave through UIHelper.closeCurrent.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyleren.qzapp.R;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static detail screen: every text comes from string resources, and nothing is fetched or saved.
 */
public class MorePolicyDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageButton head_back;
    private Button btn_policy_detail;
    private TextView tv_policy_define;
    private TextView tv_reading_sail_detail;
    private TextView tv_progress_name;
    /**
     * List of numbered steps, filled from getData; hidden for the scholarships case, which has no
     * steps.
     */
    private ListView lv;

    @Override
    protected String activityTag() {
        return MorePolicyDetailActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_policy_detail);
        tv_title = (TextView) findViewById(R.id.head_title);
        tv_title.setText(getResources().getText(R.string.more_policy));
        head_back = (ImageButton) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        // Must run after setContentView, because loadData looks up its views in this layout.
        loadData();
    }

    /**
     * Reads the passed ID once and passes the same value to getData and to the switch, so the step
     * rows always belong to the policy whose texts are shown. If the ID matches no case, the texts
     * keep their layout values and the list is empty.
     */
    private void loadData() {
        int id = UIHelper.getPassedID();
        btn_policy_detail = (Button) findViewById(R.id.btn_policy_detail);
        tv_policy_define = (TextView) findViewById(R.id.tv_policy_define);
        tv_reading_sail_detail = (TextView) findViewById(R.id.tv_reading_sail_detail);
        tv_progress_name = (TextView) findViewById(R.id.tv_progress_name);
    	// Each map from getData becomes one item_more_policy_detail row: key "No" fills R.id.no
    	// and key "content" fills R.id.content. The keys here must match the keys put in getData
    	// exactly, or those cells stay blank.
    	SimpleAdapter adapter = new SimpleAdapter(this,
    	        getData(id),
    	       R.layout.item_more_policy_detail, 
    	      new String[] {"No","content" }, 
    	      new int[] {R.id.no,R.id.content });
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);

    	// Each case sets three texts: the button label with the policy name, the definition, and
    	// the heading above the step list. The case IDs must match the ones in getData so the
    	// heading and the rows agree.
    	switch (id) {
        case R.id.btn_identity_difficulty_student:
        	btn_policy_detail.setText(getResources().getString(R.string.more_identified_difficulty_student));
        	tv_policy_define.setText(getResources().getString(R.string.more_define_difficulty_student));
        	tv_progress_name.setText(getResources().getString(R.string.more_define_difficulty_student_progress));
            break;
        case R.id.btn_green_channel:
        	btn_policy_detail.setText(getResources().getString(R.string.more_green_channel));
        	tv_policy_define.setText(getResources().getString(R.string.more_define_green_channel));
        	tv_progress_name.setText(getResources().getString(R.string.more_define_green_channel_progress));
            break;
        case R.id.btn_scholarships:
        	btn_policy_detail.setText(getResources().getString(R.string.more_scholarships));
        	tv_policy_define.setText(getResources().getString(R.string.more_define_scholarships));
        	// getData adds no rows for scholarships, so the heading and the list are hidden
        	// instead of leaving an empty section.
        	tv_progress_name.setVisibility(View.GONE);
        	lv.setVisibility(View.GONE);
            break;
        case R.id.btn_workstudy:
        	btn_policy_detail.setText(getResources().getString(R.string.more_workstudy));
        	tv_policy_define.setText(getResources().getString(R.string.more_define_workstudy));
        	tv_progress_name.setText(getResources().getString(R.string.more_define_workstudy_progress));
            break;
        case R.id.btn_grant_temporary_difficulties:
        	btn_policy_detail.setText(getResources().getString(R.string.more_grant_temporary_difficulties));
        	tv_policy_define.setText(getResources().getString(R.string.more_define_grant_temporary_difficulties));
        	tv_progress_name.setText(getResources().getString(R.string.more_define_grant_temporary_difficulties_progress));
            break;
        case R.id.btn_charity_grant:
        	btn_policy_detail.setText(getResources().getString(R.string.more_charity_grant));
        	tv_policy_define.setText(getResources().getString(R.string.more_define_charity_grant));
        	tv_progress_name.setText(getResources().getString(R.string.more_define_charity_grant_progress));
            break;
        case R.id.btn_vocational_skills_research_grants:
        	btn_policy_detail.setText(getResources().getString(R.string.more_vocational_skills_research_grants));
        	tv_policy_define.setText(getResources().getString(R.string.more_define_vocational_skills_research_grants));
        	tv_progress_name.setText(getResources().getString(R.string.more_define_vocational_skills_research_grants_progress));
        	break;
        case R.id.btn_reading_sail:
        	btn_policy_detail.setText(getResources().getString(R.string.more_reading_sail));
        	tv_policy_define.setText(getResources().getString(R.string.more_define_reading_sail));
        	// Only this case fills and shows the extra detail text. No other case touches its
        	// visibility, so there it stays as the layout sets it.
        	tv_reading_sail_detail.setText(getResources().getString(R.string.more_define_reading_sail_detail));
        	tv_progress_name.setText(getResources().getString(R.string.more_define_reading_sail_progress));
        	tv_reading_sail_detail.setVisibility(View.VISIBLE);
            break;
        // An unknown ID falls through with no changes, leaving the layout's own texts.
        default:
    	}
    	// Runs after the adapter is set and after any hiding, so the height is measured from the
    	// rows actually present. For scholarships the list has no rows and is already gone.
    	ViewUtils.setListViewHeightBasedOnChildren(lv);
    	
    }
    
 // 使用SimpleAdapter构造数据内容提供者
 	private List<Map<String, Object>> getData(int id) {
 		// Builds the rows in display order, one map per step. "No" holds the step number as a
 		// string ("1", "2", …) and "content" holds the step text from resources. An ID with no
 		// steps returns an empty list, never null.
 		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
 		// This first map is replaced before any use. Each step gets its own new HashMap because
 		// the list stores references; reusing one map would make every row show the last step.
 		Map<String, Object> map = new HashMap<String, Object>();
 		switch (id) {
         // Identified-difficulty-student policy: seven steps, numbered 1 to 7.
         case R.id.btn_identity_difficulty_student:
    	    	map = new HashMap<String, Object>();
    	    	map.put("No", "1");
    	    	map.put("content", getResources().getString(R.string.more_define_difficulty_student_progress_one));
    	    	list.add(map);
                 
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "2");
    	    	map.put("content", getResources().getString(R.string.more_define_difficulty_student_progress_two));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "3");
    	    	map.put("content", getResources().getString(R.string.more_define_difficulty_student_progress_three));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "4");
    	    	map.put("content", getResources().getString(R.string.more_define_difficulty_student_progress_four));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "5");
    	    	map.put("content", getResources().getString(R.string.more_define_difficulty_student_progress_five));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
    	    	map.put("No", "6");
    	    	map.put("content", getResources().getString(R.string.more_define_difficulty_student_progress_six));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
    	    	map.put("No", "7");
    	    	map.put("content", getResources().getString(R.string.more_define_difficulty_student_progress_seven));
    	    	list.add(map);
                
                break;
            // Green channel: seven steps.
            case R.id.btn_green_channel:
            	map = new HashMap<String, Object>();
    	    	map.put("No", "1");
    	    	map.put("content", getResources().getString(R.string.more_define_green_channel_progress_one));
    	    	list.add(map);
                 
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "2");
    	    	map.put("content", getResources().getString(R.string.more_define_green_channel_progress_two));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "3");
    	    	map.put("content", getResources().getString(R.string.more_define_green_channel_progress_three));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "4");
    	    	map.put("content", getResources().getString(R.string.more_define_green_channel_progress_four));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "5");
    	    	map.put("content", getResources().getString(R.string.more_define_green_channel_progress_five));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
    	    	map.put("No", "6");
    	    	map.put("content", getResources().getString(R.string.more_define_green_channel_progress_six));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
    	    	map.put("No", "7");
    	    	map.put("content", getResources().getString(R.string.more_define_green_channel_progress_seven));
    	    	list.add(map);
                break;
            // No steps for scholarships; the empty list matches the hidden list in loadData.
            case R.id.btn_scholarships:
                break;
            // Work-study: four steps.
            case R.id.btn_workstudy:
            	map = new HashMap<String, Object>();
    	    	map.put("No", "1");
    	    	map.put("content", getResources().getString(R.string.more_define_workstudy_progress_one));
    	    	list.add(map);
                 
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "2");
    	    	map.put("content", getResources().getString(R.string.more_define_workstudy_progress_two));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "3");
    	    	map.put("content", getResources().getString(R.string.more_define_workstudy_progress_three));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "4");
    	    	map.put("content", getResources().getString(R.string.more_define_workstudy_progress_four));
     	    	list.add(map);
                break;
            // Temporary-difficulty grant: five steps.
            case R.id.btn_grant_temporary_difficulties:
            	map = new HashMap<String, Object>();
    	    	map.put("No", "1");
    	    	map.put("content", getResources().getString(R.string.more_define_grant_temporary_difficulties_progress_one));
    	    	list.add(map);
                 
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "2");
    	    	map.put("content", getResources().getString(R.string.more_define_grant_temporary_difficulties_progress_two));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "3");
    	    	map.put("content", getResources().getString(R.string.more_define_grant_temporary_difficulties_progress_three));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "4");
    	    	map.put("content", getResources().getString(R.string.more_define_grant_temporary_difficulties_progress_four));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "5");
    	    	map.put("content", getResources().getString(R.string.more_define_grant_temporary_difficulties_progress_five));
     	    	list.add(map);
            	break;
            // Charity grant: six steps.
            case R.id.btn_charity_grant:
            	map = new HashMap<String, Object>();
    	    	map.put("No", "1");
    	    	map.put("content", getResources().getString(R.string.more_define_charity_grant_progress_one));
    	    	list.add(map);
                 
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "2");
    	    	map.put("content", getResources().getString(R.string.more_define_charity_grant_progress_two));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "3");
    	    	map.put("content", getResources().getString(R.string.more_define_charity_grant_progress_three));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "4");
    	    	map.put("content", getResources().getString(R.string.more_define_charity_grant_progress_four));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "5");
    	    	map.put("content", getResources().getString(R.string.more_define_charity_grant_progress_five));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
    	    	map.put("No", "6");
    	    	map.put("content", getResources().getString(R.string.more_define_charity_grant_progress_six));
     	    	list.add(map);
            	break;
            // Vocational skills research grant: four steps.
            case R.id.btn_vocational_skills_research_grants:
            	map = new HashMap<String, Object>();
    	    	map.put("No", "1");
    	    	map.put("content", getResources().getString(R.string.more_define_vocational_skills_research_grants_progress_one));
    	    	list.add(map);
                 
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "2");
    	    	map.put("content", getResources().getString(R.string.more_define_vocational_skills_research_grants_progress_two));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "3");
    	    	map.put("content", getResources().getString(R.string.more_define_vocational_skills_research_grants_progress_three));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "4");
    	    	map.put("content", getResources().getString(R.string.more_define_vocational_skills_research_grants_progress_four));
     	    	list.add(map);
            	break;
            // Reading sail: seven steps. This is also the only case with the extra detail text in
            // loadData.
            case R.id.btn_reading_sail:
            	map = new HashMap<String, Object>();
    	    	map.put("No", "1");
    	    	map.put("content", getResources().getString(R.string.more_define_reading_sail_progress_one));
    	    	list.add(map);
                 
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "2");
    	    	map.put("content", getResources().getString(R.string.more_define_reading_sail_progress_two));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "3");
    	    	map.put("content", getResources().getString(R.string.more_define_reading_sail_progress_three));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "4");
    	    	map.put("content", getResources().getString(R.string.more_define_reading_sail_progress_four));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
     	    	map.put("No", "5");
    	    	map.put("content", getResources().getString(R.string.more_define_reading_sail_progress_five));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
    	    	map.put("No", "6");
    	    	map.put("content", getResources().getString(R.string.more_define_reading_sail_progress_six));
     	    	list.add(map);
     	    	
     	    	map = new HashMap<String, Object>();
    	    	map.put("No", "7");
    	    	map.put("content", getResources().getString(R.string.more_define_reading_sail_progress_sever));
    	    	list.add(map);
                break;
            // Unknown IDs add nothing, so the list comes back empty.
            default:
        	}
 		return list;
 	}
    
    @Override
	public void onBackPressed() {
		// The system back key takes the same UIHelper.closeCurrent path as the header back button.
		UIHelper.closeCurrent(this);
	}
    @Override
	public void onClick(View v) {
		// Only the header back button has this listener, so any other ID does nothing.
		switch (v.getId()) {
        case R.id.head_back:
        	UIHelper.closeCurrent(this);
            break;
        default:
    	}
	}
}
