/*
 * Builds the parameter map for each server call and sends it through one path. Each public method
 * fills a HashMap, picks a ServiceIdentifierEnum value and calls requestServer. requestServer
 * wraps both in an MRequest and hands it to FrameworkController as the framework's custom HTTP
 * POST command. Calls made on behalf of a user send the user name together with the output of
 * StringUtils.user_encrypt_password for that name and password, not the password as typed. The
 * caller's listener is passed through to executeCommand for the reply.
 */
package com.cyleren.qzapp;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.config.ServiceIdentifierEnum;
import com.cyleren.qzapp.utils.StringUtils;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import cymenex.framework.InitializerFramework;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;

/**
 * 请求服务器
 */
public class ServiceConnectManager {

	/**
	 * 请求服务器
	 *
	 * @param identify 请求标识
	 * @param params   请求参数
	 */
	private static void requestServer(int identify, HashMap<String, Object> params,
			IResponseListener iResponseListener) {
		// identify carries the ServiceIdentifierEnum value and object carries the map unchanged.
		// Every call shares HTTP_CUSTOM_POST_CMD_ID, so only identify and the map vary between
		// requests.
		MRequest mRequest = new MRequest();
		mRequest.identify = identify;
		mRequest.object = params;
		// Relies on getInstance returning the object prepared in onCreate, whose handler wraps the
		// listener.
		FrameworkController.getInstance().executeCommand(iResponseListener, mRequest, InitializerFramework.HTTP_CUSTOM_POST_CMD_ID);
	}

	/**
	 * 登录
	 *
	 * @param iResponseListener 监听器
	 */
	public static void login(String userName, String password, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// Login also sends CONTENT_LENGTH with its default value, which the other credential calls
		// do not include.
		params.put(ConnectConstant.CONTENT_LENGTH, ConnectConstant.DEFAULT_CONTENT_LENGTH);
		requestServer(ServiceIdentifierEnum.USER_LOGIN.getIdentify(), params, iResponseListener);
	}

	/*
	 * 第一个参数为登录用户的用户名
	 * 第二个参数为登录用户的密码
	 */
	public static void logout(String userName, String password, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// Sends the same credential pair as login, without CONTENT_LENGTH.
		requestServer(ServiceIdentifierEnum.USER_LOGOUT.getIdentify(), params, iResponseListener);
	}

	/**
	 * 注册Edu
	 *
	 * @param registerId    注册ID
	 * @param starService   星级服务ID
	 * @param reasonStr     注册理由
	 * @param iResponseListener 监听器
	 */
	public static void registerEdu(String userName, String password, String registerId, String starService, String reasonStr, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// registerId is sent under the shared ID key, and starService under STAR_SERVICE, as the
		// caller's strings.
		params.put(ConnectConstant.ID, registerId);
		params.put(ConnectConstant.REASON, reasonStr);
		params.put(ConnectConstant.STAR_SERVICE, starService);
		requestServer(ServiceIdentifierEnum.HOME_EDU_APPLY.getIdentify(), params, iResponseListener);
	}

	/**
	 * 注册临时补助
	 *
	 * @param reasonStr     注册理由
	 * @param iResponseListener 监听器
	 */
	public static void registerTmpSub(String userName, String password, String registerId, String reasonStr, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		params.put(ConnectConstant.REASON, reasonStr);
		// Sends the credential pair and reasonStr under REASON to TEMP_SUBSIDY_APPLY.
		requestServer(ServiceIdentifierEnum.TEMP_SUBSIDY_APPLY.getIdentify(), params, iResponseListener);
	}

	/**
	 * 取消Edu申请
	 *
	 * @param eduId         Edu ID
	 * @param iResponseListener 监听器
	 */
	public static void cancelEdu(String userName, String password, String eduId, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// eduId goes under the same ID key that registerEdu uses for registerId.
		params.put(ConnectConstant.ID, eduId);
		requestServer(ServiceIdentifierEnum.HOME_EDU_DELETE.getIdentify(), params, iResponseListener);
	}

	/**
	 * 选择工作
	 *
	 * @param jobId         工作ID
	 * @param height        身高
	 * @param spareTime     空闲时间
	 * @param iResponseListener 监听器
	 */
	public static void registerJob(String userName, String password, String jobId, String height, String spareTime, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		params.put(ConnectConstant.ID, jobId);
		// height and spareTime are sent as the caller's strings; no unit or range check happens
		// here.
		params.put(ConnectConstant.HEIGHT, height);
		params.put(ConnectConstant.SPARE_TIME, spareTime);
		requestServer(ServiceIdentifierEnum.COMPANY_JOB_APPLY.getIdentify(), params, iResponseListener);
	}

	/**
	 * 取消工作
	 *
	 * @param jobId         工作ID
	 * @param iResponseListener 监听器
	 */
	public static void cancelJob(String userName, String password, String jobId, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// jobId goes under ID, the same key registerJob uses for the job.
		params.put(ConnectConstant.ID, jobId);
		requestServer(ServiceIdentifierEnum.COMPANY_JOB_DELETE.getIdentify(), params, iResponseListener);
	}

	/**
	 * 请求首页信息
	 *
	 * @param iResponseListener 监听器
	 */
	public static void requestHomeData(IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		// Sends no credentials, only DEFAULT_PAGE, DEFAULT_QUANTITY and DEFAULT_CONTENT_LENGTH.
		params.put(ConnectConstant.PAGE, ConnectConstant.DEFAULT_PAGE);
		params.put(ConnectConstant.QUANTITY, ConnectConstant.DEFAULT_QUANTITY);
		params.put(ConnectConstant.CONTENT_LENGTH, ConnectConstant.DEFAULT_CONTENT_LENGTH);
		requestServer(ServiceIdentifierEnum.HOME_PAGE_LIST.getIdentify(), params, iResponseListener);
	}

	/**
	 * 请求列表数据
	 *
	 * @param identifier        请求模块标识
	 * @param currentPage       当前页
	 * @param modelType       类型标识
	 * @param searchTitleMap 可搜索字段
	 * @param iResponseListener 监听器
	 */
	public static void requestListData(int identifier, IResponseListener iResponseListener, int currentPage, int modelType, Map<String, String> searchTitleMap) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// currentPage and modelType are autoboxed to Integer, unlike the string values most other
		// calls send.
		params.put(ConnectConstant.PAGE, currentPage);
		params.put(ConnectConstant.QUANTITY, ConnectConstant.DEFAULT_QUANTITY);
		params.put(ConnectConstant.CONTENT_LENGTH, ConnectConstant.DEFAULT_CONTENT_LENGTH);
		params.put(ConnectConstant.TYPE, modelType);
		// searchTitleMap must not be null, or this loop throws. Only non-empty values are copied,
		// so {"title": "", "area": "x"} adds just area. Because these puts run last, a search key
		// equal to a fixed key such as TYPE replaces the value set above.
		for (Map.Entry<String, String> entry : searchTitleMap.entrySet()) {
			if (StringUtils.isNotEmpty(entry.getValue())) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		requestServer(identifier, params, iResponseListener);
	}

	/**
	 * 发送反馈信息
	 *
	 * @param note              内容
	 * @param iResponseListener 监听器
	 */
	public static void feedbackData(IResponseListener iResponseListener, String userName, String password, String note) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// The note goes under CONTENT. This method takes the listener as its first parameter,
		// unlike the other methods.
		params.put(ConnectConstant.CONTENT, note);
		requestServer(ServiceIdentifierEnum.USER_SEND_MESSAGE.getIdentify(), params, iResponseListener);
	}

	/**
	 * 雇主工作详情
	 *
	 * @param _id               ID
	 * @param iResponseListener 监听器
	 */
	public static void requestMyEmployeeDetail(String _id, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		// Sends only the literal "id" key, with no credentials.
		params.put("id", _id);
		requestServer(ServiceIdentifierEnum.COMPANY_JOB_DETAIL.getIdentify(), params, iResponseListener);
	}

	/**
	 * 获取工资信息
	 *
	 * @param userName          用户名
	 * @param password          密码
	 * @param iResponseListener 监听器
	 */
	public static void requestSalaryInfo(String userName, String password, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// Sends only the credential pair; the USER_SALARY identifier selects the request.
		requestServer(ServiceIdentifierEnum.USER_SALARY.getIdentify(), params, iResponseListener);
	}

	/**
	 * 请求临时补助申请信息
	 *
	 * @param userName          用户名
	 * @param password          密码
	 * @param iResponseListener 监听器
	 */
	public static void requestTmpSubState(String userName, String password, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// Same credential-only shape as requestSalaryInfo, with TEMP_SUBSIDY_LIST as the
		// identifier.
		requestServer(ServiceIdentifierEnum.TEMP_SUBSIDY_LIST.getIdentify(), params, iResponseListener);
	}

	/**
	 * 取消临时补助申请信息
	 *
	 * @param userName          用户名
	 * @param password          密码
	 * @param subId             补助ID
	 * @param iResponseListener 监听器
	 */
	public static void cancelTmpSub(String userName, String password, String subId, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// subId goes under ID for TEMP_SUBSIDY_DELETE.
		params.put(ConnectConstant.ID, subId);
		requestServer(ServiceIdentifierEnum.TEMP_SUBSIDY_DELETE.getIdentify(), params, iResponseListener);
	}

	/**
	 * 获取个人Edu信息
	 *
	 * @param userName          用户名
	 * @param password          密码
	 * @param iResponseListener 监听器
	 */
	public static void requestUserEduInfo(String userName, String password, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// Sends only the credential pair, under HOME_EDU_USER_LIST.
		requestServer(ServiceIdentifierEnum.HOME_EDU_USER_LIST.getIdentify(), params, iResponseListener);
	}

	/**
	 * 获取个人Job信息
	 *
	 * @param userName          用户名
	 * @param password          密码
	 * @param iResponseListener 监听器
	 */
	public static void requestUserJobInfo(String userName, String password, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// Sends only the credential pair, under COMPANY_JOB_USER_LIST.
		requestServer(ServiceIdentifierEnum.COMPANY_JOB_USER_LIST.getIdentify(), params, iResponseListener);
	}

	/**
	 * 请求考试补助
	 *
	 * @param userName          用户名
	 * @param password          密码
	 * @param iResponseListener 监听器
	 */
	public static void requestExamSub(String userName, String password, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// Sends only the credential pair, under EXAM_SUBSIDY_LIST.
		requestServer(ServiceIdentifierEnum.EXAM_SUBSIDY_LIST.getIdentify(), params, iResponseListener);
	}

	/**
	 * 取消考试补助
	 *
	 * @param userName          用户名
	 * @param password          密码
	 * @param subId             补助ID
	 * @param iResponseListener 监听器
	 */
	public static void cancelExamSub(String userName, String password, String subId, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// subId goes under ID for EXAM_SUBSIDY_DELETE.
		params.put(ConnectConstant.ID, subId);
		requestServer(ServiceIdentifierEnum.EXAM_SUBSIDY_DELETE.getIdentify(), params, iResponseListener);
	}

	/**
	 * 注册考试补助
	 *
	 * @param params            补助相关的信息
	 * @param iResponseListener 监听器
	 */
	public static void registerExamSub(HashMap<String, Object> params, IResponseListener iResponseListener) {
		// Passes the caller's map on unchanged. Unlike the other credential calls, nothing here
		// adds a user name or runs user_encrypt_password, so the caller must supply every field.
		requestServer(ServiceIdentifierEnum.EXAM_SUBSIDY_APPLY.getIdentify(), params, iResponseListener);
	}

	/**
	 * 注册图书补助
	 *
	 * @param userName          用户名
	 * @param password          密码
	 * @param book_name         书名
	 * @param author            作者
	 * @param iResponseListener 监听器
	 */
	public static void registerBookSub(String userName, String password, String book_name, String author, String publish_time, String publisher, String edition, String isbn, String price, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// Book fields use literal keys rather than ConnectConstant names. Every value, price
		// included, is sent as the caller's string without checks.
		params.put("book_name", book_name);
		params.put("author", author);
		params.put("publish_time", publish_time);
		params.put("publisher", publisher);
		params.put("edition", edition);
		params.put("isbn", isbn);
		params.put("price", price);
		requestServer(ServiceIdentifierEnum.BOOK_SUBSIDY_APPLY.getIdentify(), params, iResponseListener);
	}

	/**
	 * 取消图书补助
	 *
	 * @param userName          用户名
	 * @param password          密码
	 * @param subId             补助ID
	 * @param iResponseListener 监听器
	 */
	public static void cancelBookSub(String userName, String password, String subId, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// subId goes under ID for BOOK_SUBSIDY_DELETE.
		params.put(ConnectConstant.ID, subId);
		requestServer(ServiceIdentifierEnum.BOOK_SUBSIDY_DELETE.getIdentify(), params, iResponseListener);
	}

	/**
	 * 请求图书补助列表
	 *
	 * @param userName          用户名
	 * @param password          密码
	 * @param iResponseListener 监听器
	 */
	public static void requestBookSub(String userName, String password, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// Sends only the credential pair, under BOOK_SUBSIDY_LIST.
		requestServer(ServiceIdentifierEnum.BOOK_SUBSIDY_LIST.getIdentify(), params, iResponseListener);
	}

	/**
	 * 困难补助信息
	 *
	 * @param userName          用户名
	 * @param password          密码
	 * @param iResponseListener 监听器
	 */
	public static void requestDifficultSubsidyInfo(String userName, String password, IResponseListener iResponseListener) {
		HashMap<String, Object> params = Maps.newHashMap();
		params.put(ConnectConstant.USER_NAME, userName);
		params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(userName, password));
		// Sends only the credential pair, under SUBSIDY_LIST.
		requestServer(ServiceIdentifierEnum.SUBSIDY_LIST.getIdentify(), params, iResponseListener);
	}
}
