/*
 * Converts JSON from server responses into model lists. Each list method walks numbered child
 * objects, whose keys are ConnectConstant.OBJECT followed by 0, 1, 2 and so on, stops at the first
 * missing index, and parses each child with Gson. The salary and subsidy methods use a fixed
 * target class, while jsonObjectTransferToBaseModel picks a class for each child through
 * getModelByJsonobject from the child's type field.
 */
package com.cyleren.qzapp.utils;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.BookSubsidyModel;
import com.cyleren.qzapp.model.EducationModel;
import com.cyleren.qzapp.model.FeeBackModel;
import com.cyleren.qzapp.model.NoticeAdvertiseModel;
import com.cyleren.qzapp.model.SalaryModel;
import com.cyleren.qzapp.model.SubsidyDetailsModel;
import com.cyleren.qzapp.model.SubsidyModel;
import com.cyleren.qzapp.model.TmpStateModel;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.util.List;

import cymenex.framework.core.MResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转换类
 *
 */
public class DataTranslatorUtil {
	/**
	 * 将mResponse数据转换为baseModel
	 *
	 * @param mResponse
	 * @return
	 */
	public static List<BaseModel> responseTransferToBaseModel(MResponse mResponse){
		try {
			// Any failure, including a missing entity object, is rethrown unchecked, so callers
			// get no empty-list fallback from this method.
			JSONObject jsonObject = mResponse.jsonObject.getJSONObject(ConnectConstant.ENTITY);
			return jsonObjectTransferToBaseModel(jsonObject);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * 将JSONObject数据转换为SalaryModel
	 *
	 * @param jsonObject
	 * @return
	 */
	public static List<SalaryModel> jsonObjectTransferToSalaryModel(JSONObject jsonObject){
		List<SalaryModel> salaryModels = Lists.newArrayList();
		// A null input yields an empty list, not null.
		if(jsonObject == null){
			return salaryModels;
		}
		try {
			Gson gson = new Gson();
			// Example: if the children for indexes 0, 1 and 3 are present, only the first two are
			// read, because the loop ends when index 2 is absent.
			for(int i=0;jsonObject.has(ConnectConstant.OBJECT+i);i++){
				JSONObject salaryJsonObject = jsonObject.getJSONObject(ConnectConstant.OBJECT + i);
				salaryModels.add(gson.fromJson(salaryJsonObject.toString(),SalaryModel.class));
			}

		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

		return salaryModels;
	}

	/**
	 * 将JSONObject数据转换为BaseModel
	 *
	 * @param jsonObject
	 * @return
	 */
	public static List<BaseModel> jsonObjectTransferToBaseModel(JSONObject jsonObject){
		List<BaseModel> baseModels = Lists.newArrayList();
		if(jsonObject == null){
			return baseModels;
		}
		try {
			for(int i=0;jsonObject.has(ConnectConstant.OBJECT+i);i++){
				JSONObject jsonOb = jsonObject.getJSONObject(ConnectConstant.OBJECT + i);
				// An entry whose type or content cannot be parsed adds null to the list, since
				// getModelByJsonobject returns null on failure.
				baseModels.add(getModelByJsonobject(jsonOb));
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return baseModels;
	}

	/**
	 * 将JSONObject数据转换为SubsidyModel
	 *
	 * @param jsonObject
	 * @return
	 */
	public static List<SubsidyModel> jsonObjectTransferToSubsidyModel(JSONObject jsonObject){
		List<SubsidyModel> subsidyModels = Lists.newArrayList();
		if(jsonObject == null){
			return subsidyModels;
		}
		try {
			Gson gson = new Gson();
			for(int i=0;jsonObject.has(ConnectConstant.OBJECT+i);i++){
				JSONObject subsidyJsonObject = jsonObject.getJSONObject(ConnectConstant.OBJECT + i);
				subsidyModels.add(gson.fromJson(subsidyJsonObject.toString(),SubsidyModel.class));
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return subsidyModels;
	}

	/**
	 * Chooses the model class from the object's type string and parses the whole object into that
	 * class.
	 */
	public static BaseModel getModelByJsonobject(JSONObject jsonOb){
		BaseModel baseModel=null;
		Gson gson = new Gson();
		try {
			String type = jsonOb.getString(ConnectConstant.TYPE);
			Class<?> clazz=null;
			// Several types share a class: EMPLOYMENT and NOTICE both parse to
			// NoticeAdvertiseModel, and ASK and FEEDBACK both parse to FeeBackModel.
			switch(FrameworkController.getType(type)){
				case EMPLOYMENT:
					clazz = NoticeAdvertiseModel.class;
					break;
				case EDUCATIOIN:
					clazz = EducationModel.class;
					break;
				case NOTICE:
					clazz = NoticeAdvertiseModel.class;
					break;
				case ASK:
					clazz = FeeBackModel.class;
					break;
				case FEEDBACK:
					clazz = FeeBackModel.class;
					break;
				case TMPSTATE:
					clazz = TmpStateModel.class;
					break;
				case BOOKSUB:
					clazz = BookSubsidyModel.class;
					break;
				case SUBSIDY:
					clazz = SubsidyDetailsModel.class;
					break;
				default:
					break;
			}
			baseModel = ((BaseModel) gson.fromJson(jsonOb.toString(),clazz));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseModel;
	}
}
