/*
 * Gathers the field-name strings the app keys its JSON by. As interface fields each one is
 * implicitly public, static and final, and a class can implement the interface to use the names
 * unqualified. Several constants share one value and so address the same field, while some names
 * that look alike hold different strings. The value, not the constant's name, decides which field
 * is read.
 */
package com.cn.elvitor.mfl.tools;

/**
 * Json 常量接口
 */
public interface JsonConstans {

    String K_ID = "id";
    /**
     * Holds "drug_name". K_DRUG_NAME below holds "drugname", which is a different key, so the two
     * cannot be swapped.
     */
    String K_NAME = "drug_name";           //药品名称、
    String K_THERAPEUTIC_DOSE = "therapeutic_dose";             //药品剂量    美沙酮，甲哇碱
    String K_THERAPYNAME = "therapyname";
    String K_MONTHLY_PAY = "monthly_pay";               //本月实缴金额
    String K_BIRTHDAY = "birthday";               //出生日期
    String K_TOTALCOUNT = "totalCount";               //申请人总数
    /**
     * This carries the same trailing comment as K_UNIT on the next line, but it is the separate
     * key "drug_type".
     */
    String K_DRUG_TYPE = "drug_type";          //药品用量、单位",
    String K_UNIT = "unit";          //药品用量、单位",
    String K_DOSE_DATE = "dose_date";        //给药时间",
    /**
     * Same value "name" as K_USERNAME, so both constants read the same field.
     */
    String K_NAME_R = "name";                   //姓名(进入记录页的姓名)
    String K_DEPARTMENTID = "departmentid";          //申请人区域id
    String K_CHARGE_TYPE = "charge_type";         //（（0自愿按使用者承担45元/月的费用1按国家标准，75%由国家补贴）
    String K_TESTTIME = "testtime";
    String K_PHOTO = "photo";                   //头像
    String K_LEVELNAME = "levelname";                   //昵称（分级名称）
    String K_LEADER = "leader";                   //所长
    String K_LEADERPHONE = "leaderphone";               //所长联系方式
    String K_ZGNAME = "zgname";                 //专干名称
    String K_ZGPHONE = "zgphone";                   //专干联系方式
    String K_JYTJCS = "jytjcs";                   //静一个半月提交次数
    String K_JDCS = "jdcs";                   //静点次数
    String K_JZTJCS = "jztjcs";                   //静滞提交次数
    String K_JYAZCS = "jyazcs";                   //静一个月按照次数
    String K_SJGZ = "sjgz";                   //好运率，上缴工资   三个月一次分数计算
    String K_WCZL = "wczl";                   //完成指令
    /**
     * The stored key is "xtyy", and a lookup with this constant matches exactly that text.
     */
    String K_XYTT = "xtyy"; //协议脱毒",
    String K_YWZS = "ywzs"; //依赖症状",
    String K_YGQY = "ygqy";
    String K_SQJC = "sqjc";
    String K_SQKF = "sqkf";                   //社区康复
    String K_ZHL = "zhl";                   //综合率
    String K_CRCNAME = "crcname"; //驾照",
    String K_CASE = "cause"; //案件",
    String K_DAJS = "dajs";
    String K_USER_ID = "userid";                     //申请人id
    /**
     * Same "report_date" string as K_REPORT_DATE, so either constant reaches the one field.
     */
    String K_RD = "report_date";                   //上报日期
    String K_CLC_YESNO = "clc_yesno";                     //是否是脱毒成功
    String K_REPORT_DATE = "report_date";                   //上报日期
    String K_CLC_PERSON = "clc_person";                   //用户
    String K_CLC_UNITS = "clc_units";                   //单位
    String K_CLC_DATE_END = "clc_date_end";
    String K_CLCREASON = "clcreason";                   //解矫
    String K_CURRENTSTATE = "currentstate";
    String K_ADDRESS = "address";                   //解矫地址
    String K_PHONE = "phone";                   //解矫电话
    String K_BO = "betalking_object";
    String K_TD = "talk_date";
    String K_URL = "url";
    String K_EXIT_DATE = "exit_date";
    String K_IS_FACE = "is_face";
    String K_DECISION = "decision";                   //定矫
    /**
     * Shares the value "content" with K_UPDATE_CONTENT, so both address one field.
     */
    String K_CONTENT = "content";
    /**
     * These four area keys have the same trailing comment but are four distinct strings, so each
     * one reads its own field.
     */
    String K_OTHER_AREA_NAME = "goto_other_area_name";                       //户籍所在地
    String K_AREA_NAME_1 = "goto_area_name";                       //户籍所在地
    String K_AREA_NAME = "report_address";                       //户籍所在地
    String K_AREA_ID = "areacode";                       //户籍所在地
    /**
     * Same "control_level" value as K_CONTROL_LEVEL on the next line.
     */
    String K_LEVEL = "control_level";
    String K_CONTROL_LEVEL = "control_level";
    String K_DRUG_NAME = "drugname";                        //药品名称
    String K_AREANAME = "areaname";                         //社区
    String K_AREAID = "areaid";                         //社区
    String K_DRUG_ID = "drug_id";                       //webservice后台需要的id
    String K_USER_TYPE = "user_type";
    String K_TEXT = "text";                       //上报内容
    String K_STATIONNAME = "stationname";                       //岗位
    String K_SPEC_NAME = "spec_name";                       //特异状况
    String K_ROLENAME = "rolename";                       //角色
    String K_ORDER_DEP_NAME = "order_dep_name";                       //指令区域
    String K_PLACE_NAME = "place_name";                       //地点
    String K_EXECUTION_AREA = "execution_area";
    String K_EXECUTION_AREA_DEP_NAME = "execution_area_dep_name";                       //执行区域
    String K_END_DATE = "end_date";
    /**
     * Same "type" string as K_TYPE. K_TASK_STATUS is likewise the bare "status", so these task
     * keys carry no task prefix.
     */
    String K_TASK_TYPE = "type";                            //任务类型
    String K_TASK_CONTENT = "task_content";                 //任务内容
    String K_TASK_LIMIT = "task_limit";                     //任务期限
    String K_TASK_NAME = "task_name";                     //任务名称
    String K_TASK_TIME = "task_time";                       //任务时间
    String K_TASK_CREATEDATE = "task_create_date";          //任务创建日期
    String K_TASK_STATUS = "status";                      //任务状态
    String K_IS_COLLECT = "iscollection";                   //是否收集
    /**
     * Holds "results", which is not the singular "result" field that ResponserChain reads when the
     * key is "db".
     */
    String K_RESULT = "results";                            //查询结果返回
    String K_TYPE = "type";
    /**
     * Matches the literal "success" field that ResponserChain reads for a responser keyed "login".
     */
    String K_SUCCESS = "success";
    String K_VERSION_NUMBER = "version_number";
    String K_APK_URL = "apk_url";
    String K_APK_SIZE = "apksize";
    String K_UPDATE_CONTENT     = "content";
    String K_GENDER = "gender";
    String K_MOBILE_PHONE = "mobile_phone";
    String K_REGISTER_CAUSE_OTHER = "register_cause_other";
    String K_FORMER_NAME = "former_name";
    String K_ID_CARD = "id_card";
    String K_JOB = "job";
    String K_EDUCATIONAL_LEVEL = "educational_level";
    String K_SUP_PLACE_TYPE = "sup_place_type";//监督地点类型(1变2杂3随机)",
    String K_SUP_PLACE_CUS = "sup_place_cus";//监督地点定矫情况(0,未,1有)",
    String K_SUP_PLACE_GUA = "sup_place_gua";//监督地点发现担保(0.未,1有)",
    String K_SUP_PLACE_DET   = "sup_place_det";//监督地点发现公示(0.未,1有)",
    String K_SUP_PLACE_OTHER = "sup_place_other";//无地点
    String K_PATIENT_NO = "patient_no";
    String K_REGISTER_DATE = "register_date";
    String K_HAN_DATE   = "han_date";
    String K_TALK_RECORDER = "talk_recorder";
    String K_INTHER_DATE = "inther_date";
    String K_FIRST_DOSE_DATE = "first_dose_date";
    String K_LAST_DOSE_DATE = "last_dose_date";
    String K_CURRENT_DRUG = "current_drug";
    String K_ADDICTION_DEG = "addiction_deg";
    String K_LAST_TIME_END_DATE = "last_time_end_date";
    String K_IS_ADDICTION = "is_addiction";
    String K_ADDRESS_DETAIL = "address_detail";
    String K_DETOXIFICATION_COUNT = "detoxification_count";
    String K_LIVE_ADDRESS = "live_address";
    String K_FIRST_TIME_DATE = "first_time_date";
    String K_IS_CRIME = "is_crime";
    String K_SEIZED_DATE = "seized_date";
    String K_SEIZED_FIELD = "seized_field";
    String K_SEIZED_WHERE_TYPE = "seized_where_type";
    String K_INTHECRIMIRE = "inthecrimire";
    String K_INTHEREASON = "inthereason";
    String K_INTHEUNITE = "intheunite";
    String K_SCORE_SUM = "score_sum";
    String K_HAN_RES_TYPE = "han_res_type";
    String K_RECORDING = "recording";
    String K_USERNAME = "name";
    String K_INPUT_DATE = "input_date";
    String K_IS_UPDATE = "is_update";
    String K_SEIZED_AREA_NAME = "seized_area_name";
    String K_EXIT_REASON = "exit_reason";
    /**
     * These three keys are camelCase. org.json lookups are case-sensitive, so the capital V is
     * part of each key.
     */
    String K_ATTENDANCEVOS = "attendanceVos";
    String K_RECORDVOS = "recordVos";
    String K_METHADONEPERSONVOS = "methadonePersonVos";
    /**
     * Three distinct keys: "data", "others" and the plural "datas".
     */
    String K_DATA = "data";
    String K_OTHERS = "others";
    String K_DATAS = "datas";

    String K_URINE_REUSLT = "urine_reuslt";             //是否吸毒
    String K_DRUG_METHOD = "drug_method";             //吸毒方式
    String K_URINE_RES = "urine_res";             //尿检结果
    String K_URINE_TESTER = "urine_tester";             //尿检人
    String K_CREATE_PERSON = "create_person";             //录入人
    String K_URINE_DATE = "urine_date";             //尿检时间
    String K_CREATE_DATE = "create_date";             //录入时间
    String K_URINE_ADDRESS = "urine_address";             //尿检地点
    String K_URINE_TYPE = "urine_type";
    String K_UN = "urine_num";
    String K_PATH = "path";
    String K_INDATE = "indate";             //入矫日期
    String K_OUT_DATE = "out_date";             //出矫日期
    String K_REGISTER_CAUSE = "register_cause";
    String K_CLINIC = "clinic";
    String K_CLINIC_DATE = "clinic_date";
    String K_CLINIC_NO = "clinic_no";
    String K_REGISTER_PATHWAY = "register_pathway";
    String K_OUT_REASON = "out_reason";
    String K_SIGNOUT_DATE_FACT = "signout_date_fact";
    String K_SIGNOUT_JOIN = "signout_join";
    String K_SIGNOUT_TO_OTHER    = "signout_to_other";//签到地点
    String K_SIGNOUT_REASON   = "signout_reason";
    String K_GABA = "gaba";
    String K_tsbq = "tsbq";
}
