/*
 * Home-tutoring listing with three filters: subject, grade and location. Loading and pull-down
 * paging are set up in the base class through configPullDownListView, with the home-education
 * search service id and model type. Each filter button opens a popup, and an item pick sets the
 * button text and dismisses the popup. The pick then stores the filter with setSearchTitle under
 * the SUBJECT, GRADE or LOCATION key and reloads through loadDate(1). Grade uses a two-level
 * popup: the first level picks a stage and fills the second from gradeSecondData, and
 * gradeOptionRow records which stage filled it. Each button stays selected while its popup is
 * open.
 */
package com.cyleren.qzapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyleren.qzapp.R;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.config.ModelTypeEnum;
import com.cyleren.qzapp.config.ServiceIdentifierEnum;
import com.cyleren.qzapp.utils.StringUtils;
import com.cyleren.qzapp.widget.LoadingDialog;
import com.cyleren.qzapp.widget.PullDownView;
import com.cyleren.qzapp.widget.SelectPopupWindow;
import com.cyleren.qzapp.widget.SelectTwoPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeEducationListAcitity extends BaseListActivity implements View.OnClickListener,PullDownView.OnPullDownListener{
	private final String TAG = "HomeEducationListActivity";
	
	/**
	 * Options are shown in this order, so a popup row position indexes straight into the array.
	 */
	private static String[] subjectData = {"全科", "语文", "数学", "英语", "物理", "化学", "历史", "地理", "音乐", "计算机", "其他"};
	private static String[] locationData = {"全城", "浦东新区", "徐汇区", "长宁区", "黄浦区", "静安区", "闵行区", "卢湾区", "杨浦区", "普陀区", "虹口区", "闸北区", "宝山区", "松江区", "嘉定区", "金山区", "青浦区", "奉贤区", "崇明区"};
	private static String[] gradeOptionData = {"全年级", "小学", "初中", "高中" , "其他"};
	/**
	 * Indexed by row position in gradeOptionData. Row 0 has an empty entry, and the last row
	 * ("其他", index 4) has none. Both are handled without opening a second level. Each inner array
	 * starts with the stage name itself, so that entry sends the stage as the grade filter.
	 */
	private static String[][] gradeSecondData = {{}, {"小学", "小一", "小二", "小三", "小四", "小五", "小六"}, {"初中", "初一", "初二", "初三"}, {"高中", "高一", "高二", "高三"}};
	/**
	 * Static, so it is shared across instances and kept between popups. It is -1 until a stage row
	 * with a second level is clicked, and second-level clicks read it as the row index into
	 * gradeSecondData.
	 */
	private static int gradeOptionRow = -1;
	
	private LayoutInflater inflater;
	private TextView tv_title;
	private ImageButton back_btn;
	
	private Button btn_search_subject;
	private Button btn_search_grade;
	private Button btn_search_location;
	private SelectPopupWindow subjectPopupWindow;
	private SelectTwoPopupWindow gradePopupWindow;
	private SelectPopupWindow locationPopupWindow;
	
	protected LoadingDialog dialog;
	
	
	@Override
	protected String activityTag() {
		return HomeEducationListAcitity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_education);
		
		btn_search_subject = (Button) findViewById(R.id.btn_search_subject);
		btn_search_subject.setOnClickListener(this);
		btn_search_grade = (Button) findViewById(R.id.btn_search_grade);
		btn_search_grade.setOnClickListener(this);
		btn_search_location = (Button) findViewById(R.id.btn_search_location);
		btn_search_location.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.head_title);
		back_btn = (ImageButton) findViewById(R.id.head_back);
		back_btn.setOnClickListener(this);
		
		tv_title.setText("家教");
		
		configPullDownListView((PullDownView) findViewById(R.id.lv), ServiceIdentifierEnum.HOME_EDU_SEARCH.getIdentify(), ModelTypeEnum.EDUCATIOIN.getValue(), true);

	}
	
	/**
	 * 搜索
	 */
	@Override
	public void onClick(View v) {
		// A fresh copy of this activity's layout is inflated on every click only to find
		// R.id.head, the view each popup is anchored to.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View mView = inflater.inflate(R.layout.home_education, null);
		// 确定好向下位移
		int down_off = StringUtils.dip2px(this, 140);
		
		switch (v.getId()) {
		case R.id.head_back:
			UIHelper.closeCurrent(this);
			break;
		case R.id.btn_search_subject:
			// The selected state is set while the popup shows. The dismiss listener clears it
			// whether the popup closes by a pick or otherwise.
			btn_search_subject.setSelected(true);
			// A new popup is built on every click, replacing the earlier reference.
			subjectPopupWindow = new SelectPopupWindow(this, subjectData);
			subjectPopupWindow.showAsDropDown(mView.findViewById(R.id.head), 0, down_off);
			subjectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					btn_search_subject.setSelected(false);
				}
			});
			ListView subjectListView = subjectPopupWindow.getListView();
			subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					btn_search_subject.setText(subjectData[position]);
					subjectPopupWindow.dismiss();
					// Unlike location, row 0 here sends its label as the filter rather than an
					// empty string.
					setSearchTitle(ConnectConstant.SUBJECT, subjectData[position]);
					loadDate(1);
				}
			});
			break;
		case R.id.btn_search_grade:
			btn_search_grade.setSelected(true);
			gradePopupWindow = new SelectTwoPopupWindow(this, gradeOptionData);
			gradePopupWindow.showAsDropDown(mView.findViewById(R.id.head), 0, down_off);
			gradePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					btn_search_grade.setSelected(false);
				}
			});
			/**
			 * 年级二级选项被点击
			 */
			final ListView gradeSecondListView = gradePopupWindow.getListView2();
			gradeSecondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// gradeOptionRow was set when the stage row filled this list. For example,
					// stage row 2 followed by second-level row 1 gives gradeSecondData[2][1],
					// "初一".
					btn_search_grade.setText(gradeSecondData[gradeOptionRow][position]);
					gradePopupWindow.dismiss();
					setSearchTitle(ConnectConstant.GRADE, gradeSecondData[gradeOptionRow][position]);
					loadDate(1);
				}
			});
			ListView gradeOptionListView = gradePopupWindow.getListView1();
			gradeOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					List<Map<String, Object>> gradeSecondItems = new ArrayList<Map<String,Object>>();
					// 全年级
					if (position == 0) {
						btn_search_grade.setText(gradeOptionData[position]);
						gradePopupWindow.dismiss();
						setSearchTitle(ConnectConstant.GRADE, "");
						loadDate(1);
					// 其它
					} else if (position == gradeOptionData.length - 1) {
						btn_search_grade.setText(gradeOptionData[position]);
						gradePopupWindow.dismiss();
						setSearchTitle(ConnectConstant.GRADE, gradeOptionData[position]);
						loadDate(1);
					} else {
						// This branch covers rows 1 to 3. For example, row 2 builds four items:
						// 初中, 初一, 初二, 初三.
						for (int i = 0; i < gradeSecondData[position].length; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", gradeSecondData[position][i]);
							gradeSecondItems.add(map);
						}
						// SimpleAdapter binds each map's "title" value to R.id.item_title in
						// item_select.
						SimpleAdapter adapter2 = new SimpleAdapter(HomeEducationListAcitity.this, gradeSecondItems, R.layout.item_select,
								new String[] { "title" }, new int[] {R.id.item_title });
						gradeSecondListView.setAdapter(adapter2); 
						// Set only after the second list is filled, so the row index and the shown
						// items match.
						gradeOptionRow = position;
					}
				}
			});
			break;
		case R.id.btn_search_location:
			btn_search_location.setSelected(true);
			locationPopupWindow = new SelectPopupWindow(this, locationData);
			locationPopupWindow.showAsDropDown(mView.findViewById(R.id.head), 0, down_off);
			locationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					btn_search_location.setSelected(false);
				}
			});
			ListView locationListView = locationPopupWindow.getListView();
			locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					btn_search_location.setText(locationData[position]);
					locationPopupWindow.dismiss();
					// Row 0 ("全城") sends an empty location, clearing that filter.
					if (position == 0) {
						setSearchTitle(ConnectConstant.LOCATION, "");
					} else {
						setSearchTitle(ConnectConstant.LOCATION, locationData[position]);
					}
					loadDate(1);
				}
			});
			break;
		default:
			break;
		}
	}
}
