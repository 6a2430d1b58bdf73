/*
 * Plain JUnit tests, with no Robolectric runner, of the lookups and JSON conversions that the
 * screens use. DataTranslatorUtil turns a JSON object with numbered Object keys into models chosen
 * by each entry's type field, and returns null for a type it does not know; the salary and subsidy
 * converters read the same keys with no type field at all. The enum tests fix the status texts,
 * the certificate texts, the model-type lookup and the choice of subject icon.
 */
package com.cyleren.qzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyleren.qzapp.config.CertificateStatusEnum;
import com.cyleren.qzapp.config.ErrorMessage;
import com.cyleren.qzapp.config.ModelTypeEnum;
import com.cyleren.qzapp.config.StatusEnum;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.BookSubsidyModel;
import com.cyleren.qzapp.model.EducationModel;
import com.cyleren.qzapp.model.FeeBackModel;
import com.cyleren.qzapp.model.NoticeAdvertiseModel;
import com.cyleren.qzapp.model.SubsidyDetailsModel;
import com.cyleren.qzapp.model.TmpStateModel;
import com.cyleren.qzapp.utils.DataTranslatorUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The lookups and conversions the screens rest on. */
public class RulesTest {

	@Test
	public void translatorPicksTheModelByTypeAndStopsAtTheFirstGap() throws Exception {
		// Keys Object0 to Object7 are present, Object8 is missing and Object9 follows the gap.
		JSONObject entity = new JSONObject("{\"Object0\":{\"type\":\"1\",\"id\":\"n1\",\"title\":\"t\"},"
				+ "\"Object1\":{\"type\":\"2\",\"id\":\"j1\"},\"Object2\":{\"type\":\"3\",\"subject\":\"数学\"},"
				+ "\"Object3\":{\"type\":\"4\",\"content\":\"q\"},\"Object4\":{\"type\":\"5\",\"content\":\"a\"},"
				+ "\"Object5\":{\"type\":\"7\",\"book_name\":\"b\"},\"Object6\":{\"type\":\"8\",\"exam_fee\":\"9\"},"
				+ "\"Object7\":{\"type\":\"9\",\"reason\":\"r\"},\"Object9\":{\"type\":\"1\"}}");
		List<BaseModel> models = DataTranslatorUtil.jsonObjectTransferToBaseModel(entity);
		// Eight models, since reading stops at the missing Object8 and Object9 is never reached.
		assertEquals(8, models.size());
		assertEquals("t", ((NoticeAdvertiseModel) models.get(0)).getTitle());
		assertEquals("j1", ((NoticeAdvertiseModel) models.get(1)).id);
		assertEquals("数学", ((EducationModel) models.get(2)).subject);
		// Index 4 holds the type 5 entry, which becomes a FeeBackModel; the type 4 entry at index
		// 3 is not checked.
		assertEquals("a", ((FeeBackModel) models.get(4)).getContent());
		assertEquals("b", ((BookSubsidyModel) models.get(5)).getBook_name());
		assertEquals("9", ((SubsidyDetailsModel) models.get(6)).getExam_fee());
		assertEquals("r", ((TmpStateModel) models.get(7)).getReason());
		assertEquals("1", models.get(0).type);
		// A null entity gives an empty list rather than an exception.
		assertTrue(DataTranslatorUtil.jsonObjectTransferToBaseModel(null).isEmpty());
	}

	@Test
	public void translatorGivesNullForAnUnknownType() throws Exception {
		// Type 6 and a missing type both give null instead of throwing, unlike the enum lookup.
		assertNull(DataTranslatorUtil.getModelByJsonobject(new JSONObject("{\"type\":\"6\"}")));
		assertNull(DataTranslatorUtil.getModelByJsonobject(new JSONObject("{}")));
	}

	@Test
	public void salaryAndSubsidyRowsNeedNoType() throws Exception {
		// Neither entry carries a type, and the salary and subsidy converters read both by key and
		// position.
		JSONObject entity = new JSONObject("{\"Object0\":{\"date\":\"2026-01\",\"salary\":\"300\"},"
				+ "\"Object1\":{\"name\":\"n\",\"date\":\"d\",\"amount\":\"5\"}}");
		assertEquals("300", DataTranslatorUtil.jsonObjectTransferToSalaryModel(entity).get(0).salary);
		assertEquals("5", DataTranslatorUtil.jsonObjectTransferToSubsidyModel(entity).get(1).getAmount());
	}

	/**
	 * The expected exception must come from getByValue(6); the two assertions before it have to
	 * pass first, or the test fails with an assertion error.
	 */
	@Test(expected = IllegalStateException.class)
	public void modelTypeLookupRefusesAnUnlistedValue() {
		assertEquals(ModelTypeEnum.EDUCATIOIN, ModelTypeEnum.getByValue(3));
		assertEquals(ModelTypeEnum.TMPSTATE, ModelTypeEnum.getByValue(9));
		ModelTypeEnum.getByValue(6);
	}

	@Test
	public void statusAndCertificateTexts() {
		assertEquals("未分配", StatusEnum.getStatus(0));
		assertEquals("未审批", StatusEnum.getStatus(11));
		// An unknown status code gives the empty string.
		assertEquals("", StatusEnum.getStatus(99));
		// The first argument decides whether there is a certificate at all, and the second, when
		// there is one, decides whether tutoring can be taken.
		assertEquals("可接\n家教", CertificateStatusEnum.getCertificateState("1", "1"));
		assertEquals("不可接\n家教", CertificateStatusEnum.getCertificateState("1", "0"));
		assertEquals("没有勤助\n上岗证", CertificateStatusEnum.getCertificateState("0", "1"));
		// An empty first argument gives the empty string.
		assertEquals("", CertificateStatusEnum.getCertificateState("", "1"));
	}

	@Test
	public void subjectIconsFollowDeclarationOrder() {
		assertEquals(R.drawable.subject_math, ErrorMessage.ImageResourceEnum.getResourceId("高中数学"));
		// A subject naming both Chinese and math gets the Chinese icon, the constant the test name
		// says is declared first.
		assertEquals(R.drawable.subject_chinese, ErrorMessage.ImageResourceEnum.getResourceId("语文数学"));
		assertEquals(R.drawable.subject_english, ErrorMessage.ImageResourceEnum.getResourceId("外语"));
		// A subject that matches no constant falls back to the other icon.
		assertEquals(R.drawable.subject_other, ErrorMessage.ImageResourceEnum.getResourceId("美术"));
	}
}
