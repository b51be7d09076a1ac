/*
 * Defines the client's error codes as long constants, one per failure case of one request, laid
 * out by the header's formula so that each code can be read back digit by digit. Under that
 * formula the headings sit in digits 2–4, with values from 001 to 012, and each ◇ operation sits
 * in digits 5–7, counted from 001 again under every heading. The last three digits always lie
 * between 001 and 004. Each constant's name repeats its own value, so a code seen in a log or a
 * server reply can be found by a plain text search. The class holds only constants and no methods.
 */
package com.Nk.cn.util;

/**
 * Android客户端关于错误码的定义，从1000000000到1999999999（10亿～20亿）
 *
 * 错误码共10位数，每一位数字的含义如下：
 * 第1位定为1
 * 第2～4位表示服务器编号，简称为SVR_
 * 第5～7位表示模块编号，简称为MDL_
 * 第8～10位表示具体错误类型编号，简称为ERR_
 *
 * 从而：
 * 错误码=1000000000+SVR_×1000000+MDL_×1000+ERR_
 */
public final class ErrorCode
{
	/** 模块中具体的错误代码，格式：错误码标识 = 错误码 **/
	/** 登录模块 **/
	public static final long DBQ_1001001001L = 1001001001L; // 登录失败
	/**
	 * Reading the digits: 1001001002 = 1000000000 + 1×1000000 + 1×1000 + 2, which gives SVR_ 001,
	 * MDL_ 001 and ERR_ 002. The other login codes differ only in the last three digits.
	 */
	public static final long DBQ_1001001002L = 1001001002L; // 登录返回异常的消息格式
	public static final long DBQ_1001001003L = 1001001003L; // 参数uid、tick格式不正确，不能进行登录操作
	/**
	 * Login is one of the operations whose four ERR_ slots all carry a description. Many groups
	 * below describe only 001 and 002.
	 */
	public static final long DBQ_1001001004L = 1001001004L; // 该账号已被禁用
	/** 注册模块 **/
	public static final long DBQ_1001002001L = 1001002001L; // 注册失败
	/**
	 * As in most groups up to SVR_ 008, ERR_ 001 marks a failed request and ERR_ 002 a reply whose
	 * message format could not be handled.
	 */
	public static final long DBQ_1001002002L = 1001002002L; // 注册返回异常的消息格式
	/**
	 * ERR_ 003 and 004 of this operation have no description here. Their values still follow the
	 * layout: 1001002000 + 3 and 1001002000 + 4.
	 */
	public static final long DBQ_1001002003L = 1001002003L;
	public static final long DBQ_1001002004L = 1001002004L;
	/** 第三方登录模块 **/
	public static final long DBQ_1001003001L = 1001003001L; // 第三方登录失败
	public static final long DBQ_1001003002L = 1001003002L; // 第三方登录返回异常的消息格式
	public static final long DBQ_1001003003L = 1001003003L; // 第三方登录时无法获取Open ID（QQ或WeChat）
	/**
	 * The undescribed slot keeps the block regular, so every operation under SVR_ 001 owns exactly
	 * four consecutive codes ending in 001 to 004.
	 */
	public static final long DBQ_1001003004L = 1001003004L;
	/** ◇查询系统信息 **/
	public static final long DBQ_1001004001L = 1001004001L; // 查询系统信息失败
	/**
	 * MDL_ 004 gives the prefix 1001004, so this operation's codes run from 1001004001 to
	 * 1001004004.
	 */
	public static final long DBQ_1001004002L = 1001004002L; // 查询系统信息返回异常的消息格式
	public static final long DBQ_1001004003L = 1001004003L;
	public static final long DBQ_1001004004L = 1001004004L;
	/** ◇更新进出记录 **/
	public static final long DBQ_1001005001L = 1001005001L; // 更新进出记录失败
	/**
	 * The codes before and after this group differ by 1000 per MDL_ step. For example, 1001005001
	 * − 1001004001 = 1000.
	 */
	public static final long DBQ_1001005002L = 1001005002L; // 更新进出记录返回异常的消息格式
	public static final long DBQ_1001005003L = 1001005003L;
	public static final long DBQ_1001005004L = 1001005004L;
	/** ◇更新用户资料 **/
	public static final long DBQ_1001006001L = 1001006001L; // 更新用户资料失败
	public static final long DBQ_1001006002L = 1001006002L; // 更新用户资料返回异常的消息格式
	public static final long DBQ_1001006003L = 1001006003L;
	public static final long DBQ_1001006004L = 1001006004L;
	/** ◇查询资料是否完整 **/
	public static final long DBQ_1001007001L = 1001007001L; // 查询资料是否完整失败
	public static final long DBQ_1001007002L = 1001007002L; // 查询资料是否完整返回异常的消息格式
	public static final long DBQ_1001007003L = 1001007003L;
	public static final long DBQ_1001007004L = 1001007004L;
	/** ◇查询行业资料是否完整 **/
	public static final long DBQ_1001008001L = 1001008001L; // 查询行业资料是否完整失败
	/**
	 * The SVR_ 001 block runs its MDL_ from 001, login, to 009, change password, one ◇ operation
	 * per value.
	 */
	public static final long DBQ_1001008002L = 1001008002L; // 查询行业资料是否完整返回异常的消息格式
	public static final long DBQ_1001008003L = 1001008003L;
	public static final long DBQ_1001008004L = 1001008004L;
	/** ◇修改密码 **/
	public static final long DBQ_1001009001L = 1001009001L; // 修改密码失败
	public static final long DBQ_1001009002L = 1001009002L; // 修改密码返回异常的消息格式
	/**
	 * Change password's ERR_ 003 and 004 describe conditions on the old and new password inputs,
	 * not the request or the reply format covered by 001 and 002.
	 */
	public static final long DBQ_1001009003L = 1001009003L; // 修改密码时new和old参数值相同，无需修改
	public static final long DBQ_1001009004L = 1001009004L; // 修改密码时原密码和未加密的原密码不一致，请重新输入

	/** QuestionNaire **/
	/** ◇查看意见反馈（带分页） **/
	public static final long DBQ_1003001001L = 1003001001L; // 查看意见反馈（带分页）失败
	public static final long DBQ_1003001002L = 1003001002L; // 查看意见反馈（带分页）返回异常的消息格式
	public static final long DBQ_1003001003L = 1003001003L;
	public static final long DBQ_1003001004L = 1003001004L;
	/** ◇查询已接单（无分页） **/
	public static final long DBQ_1003002001L = 1003002001L; // 查询已接单（无分页）失败
	public static final long DBQ_1003002002L = 1003002002L; // 查询已接单（无分页）返回异常的消息格式
	public static final long DBQ_1003002003L = 1003002003L;
	public static final long DBQ_1003002004L = 1003002004L;
	/** ◇查询正在做任务 **/
	public static final long DBQ_1003003001L = 1003003001L; // 查询正在做任务失败
	public static final long DBQ_1003003002L = 1003003002L; // 查询正在做任务返回异常的消息格式
	public static final long DBQ_1003003003L = 1003003003L;
	public static final long DBQ_1003003004L = 1003003004L;
	/** ◇我要接单 **/
	public static final long DBQ_1003004001L = 1003004001L; // 我要接单失败
	public static final long DBQ_1003004002L = 1003004002L; // 我要接单返回异常的消息格式
	/**
	 * The four ◇ operations under SVR_ 003 take MDL_ 001 to 004. This one ends the block at
	 * 1003004004.
	 */
	public static final long DBQ_1003004003L = 1003004003L;
	public static final long DBQ_1003004004L = 1003004004L;

	/** 意见反馈模块 **/
	/** ◇保存意见反馈 **/
	public static final long DBQ_1005001001L = 1005001001L; // 提交意见反馈失败
	public static final long DBQ_1005001002L = 1005001002L; // 提交意见反馈返回异常的消息格式
	public static final long DBQ_1005001003L = 1005001003L; // 提交意见反馈时，图片不存在或尺寸过大，不能加载；或者图片不存在或尺寸过大，加载失败
	public static final long DBQ_1005001004L = 1005001004L; // 提交意见反馈时出现意外异常
	/** ◇获取阅读“用户协议与隐私条款”的权限 **/
	public static final long DBQ_1005002001L = 1005002001L; // 获取阅读“用户协议与隐私条款”的权限失败
	/**
	 * Only ERR_ 001 of this operation carries a description.
	 */
	public static final long DBQ_1005002002L = 1005002002L;
	public static final long DBQ_1005002003L = 1005002003L;
	public static final long DBQ_1005002004L = 1005002004L;
	/** ◇检测系统升级 **/
	public static final long DBQ_1005003001L = 1005003001L; // 检测系统升级失败
	public static final long DBQ_1005003002L = 1005003002L; // 检测系统升级返回异常的消息格式
	public static final long DBQ_1005003003L = 1005003003L;
	public static final long DBQ_1005003004L = 1005003004L;

	/** 问卷调查模块**/
	/** ◇获取问卷明细 **/
	public static final long DBQ_1006001001L = 1006001001L; // 获取问卷明细失败
	public static final long DBQ_1006001002L = 1006001002L; // 获取问卷明细返回异常的消息格式
	public static final long DBQ_1006001003L = 1006001003L;
	public static final long DBQ_1006001004L = 1006001004L;
	/** ◇上报问卷回答结果 **/
	public static final long DBQ_1006002001L = 1006002001L; // 上报问卷回答结果失败，点击[获取积分]按钮，重试该操作
	public static final long DBQ_1006002002L = 1006002002L; // 上报问卷回答结果返回异常的消息格式
	public static final long DBQ_1006002003L = 1006002003L; // 上报问卷回答结果时Answer为空，或Answer无数据，不能上报
	public static final long DBQ_1006002004L = 1006002004L; // 上报问卷回答结果时questionnaireId为空或为0，不能上报
	/** ◇获取问卷结果 **/
	public static final long DBQ_1006003001L = 1006003001L; // 获取问卷结果失败
	public static final long DBQ_1006003002L = 1006003002L; // 获取问卷结果返回异常的消息格式
	public static final long DBQ_1006003003L = 1006003003L;
	public static final long DBQ_1006003004L = 1006003004L;

	/** 查询积分模块 **/
	/** ◇获取用户等级积分费率 **/
	public static final long DBQ_1007001001L = 1007001001L; // 获取用户等级积分费率失败
	public static final long DBQ_1007001002L = 1007001002L; // 获取用户等级积分费率返回异常的消息格式
	public static final long DBQ_1007001003L = 1007001003L;
	public static final long DBQ_1007001004L = 1007001004L;
	/** ◇获取积分汇总精简版结果 **/
	public static final long DBQ_1007002001L = 1007002001L; // 获取积分汇总精简版结果失败
	public static final long DBQ_1007002002L = 1007002002L; // 获取积分汇总精简版结果返回异常的消息格式
	public static final long DBQ_1007002003L = 1007002003L;
	public static final long DBQ_1007002004L = 1007002004L;
	/** ◇获取积分汇总结果 **/
	public static final long DBQ_1007003001L = 1007003001L; // 获取积分汇总结果失败
	public static final long DBQ_1007003002L = 1007003002L; // 获取积分汇总结果返回异常的消息格式
	public static final long DBQ_1007003003L = 1007003003L;
	public static final long DBQ_1007003004L = 1007003004L;

	/** 签到模块 **/
	/** ◇签到 **/
	public static final long DBQ_1008001001L = 1008001001L; // 签到失败
	public static final long DBQ_1008001002L = 1008001002L; // 签到返回异常的消息格式
	public static final long DBQ_1008001003L = 1008001003L;
	public static final long DBQ_1008001004L = 1008001004L;
	/** ◇获取签到天数 **/
	public static final long DBQ_1008002001L = 1008002001L; // 获取签到天数失败
	public static final long DBQ_1008002002L = 1008002002L; // 获取签到天数返回异常的消息格式
	public static final long DBQ_1008002003L = 1008002003L;
	public static final long DBQ_1008002004L = 1008002004L;
	/** ◇从“等级奖励”获取积分 **/
	public static final long DBQ_1008003001L = 1008003001L; // 从“等级奖励”获取积分失败
	public static final long DBQ_1008003002L = 1008003002L; // 从“等级奖励”获取积分返回异常的消息格式
	/**
	 * This is the only described ERR_ 003 under SVR_ 008. It describes a reward already taken
	 * rather than a failed or malformed request.
	 */
	public static final long DBQ_1008003003L = 1008003003L; // 该奖励已领走
	public static final long DBQ_1008003004L = 1008003004L;
	/** ◇获取“等级奖励”的层次列表 **/
	public static final long DBQ_1008004001L = 1008004001L; // 获取“等级奖励”的层次列表失败
	public static final long DBQ_1008004002L = 1008004002L; // 获取“等级奖励”的层次列表返回异常的消息格式
	public static final long DBQ_1008004003L = 1008004003L;
	public static final long DBQ_1008004004L = 1008004004L;

	/** 元宝商城模块 **/
	/** 用户申请提现到微信 **/
	public static final long DBQ_1009001001L = 1009001001L; // 用户申请提现到微信，抛出异常
	public static final long DBQ_1009001002L = 1009001002L; // 用户申请提现到微信，返回码为空
	public static final long DBQ_1009001003L = 1009001003L; // 用户申请提现到微信，其本人微信号为空，请先于【修改资料】中补充资料
	public static final long DBQ_1009001004L = 1009001004L; // 用户申请提现到微信，加载Pojo失败
	/** ◇用户申请提现到支付宝 **/
	public static final long DBQ_1009002001L = 1009002001L; // 用户申请提现到支付宝，抛出异常
	public static final long DBQ_1009002002L = 1009002002L; // 用户申请提现到支付宝，返回码为空
	public static final long DBQ_1009002003L = 1009002003L; // 用户申请提现到支付宝，其本人姓名（领取人）或RMB卡号为空，请先于【修改资料】中补充资料
	public static final long DBQ_1009002004L = 1009002004L; // 用户申请提现到支付宝，加载Pojo失败
	/** ◇获取用户提现历史 **/
	public static final long DBQ_1009003001L = 1009003001L; // 获取用户提现历史，抛出异常
	public static final long DBQ_1009003002L = 1009003002L; // 获取用户提现历史，返回码为空
	/**
	 * Withdrawal history uses both input slots for dates: ERR_ 003 for missing or all-zero start
	 * and end values, and ERR_ 004 for a wrong range.
	 */
	public static final long DBQ_1009003003L = 1009003003L; // 获取用户提现历史，起止日期不能为空或者起止日期都等于0
	public static final long DBQ_1009003004L = 1009003004L; // 获取用户提现历史，起止日期错误

	/** API模块 **/
	/** ◇IOS推荐消息模块-推荐来源查询 **/
	public static final long DBQ_1010001001L = 1010001001L; // 推荐来源查询失败，uid解析异常
	public static final long DBQ_1010001002L = 1010001002L; // 推荐来源查询，返回码为空
	public static final long DBQ_1010001003L = 1010001003L; // 推荐来源查询，用户等级大于2或小于0
	public static final long DBQ_1010001004L = 1010001004L; // 推荐来源查询，加载失败
	/** ◇IOS推荐消息模块-查询推荐者信息 **/
	public static final long DBQ_1010002001L = 1010002001L; // 查询推荐者信息失败，uid解析异常
	public static final long DBQ_1010002002L = 1010002002L; // 查询推荐者信息，返回码为空
	public static final long DBQ_1010002003L = 1010002003L; // 查询推荐者信息，用户等级大于2或小于0
	public static final long DBQ_1010002004L = 1010002004L; // 查询推荐者信息，加载失败
	/** ◇IOS推荐消息模块-查询被推荐者信息 **/
	public static final long DBQ_1010003001L = 1010003001L; // 查询被推荐者信息失败，uid解析异常
	public static final long DBQ_1010003002L = 1010003002L; // 查询被推荐者信息，返回码为空
	public static final long DBQ_1010003003L = 1010003003L; // 查询被推荐者信息，用户等级大于2或小于0
	public static final long DBQ_1010003004L = 1010003004L; // 查询被推荐者信息，加载失败

	/** 福袋模块 **/
	/** ◇查看奖品本地化信息 **/
	public static final long DBQ_1011001001L = 1011001001L; // 查看奖品本地化信息，uid解析异常
	public static final long DBQ_1011001002L = 1011001002L; // 查看奖品本地化信息，返回码为空
	public static final long DBQ_1011001003L = 1011001003L; // 查看奖品本地化信息，awardId为空或为0
	public static final long DBQ_1011001004L = 1011001004L; // 查看奖品本地化信息，加载失败
	/** ◇查看奖品核验信息 **/
	public static final long DBQ_1011002001L = 1011002001L; // 查看奖品核验信息失败，uid解析异常
	public static final long DBQ_1011002002L = 1011002002L; // 查看奖品核验信息，返回码为空
	public static final long DBQ_1011002003L = 1011002003L; // 查看奖品核验信息，awardId为空或为0
	public static final long DBQ_1011002004L = 1011002004L; // 查看奖品核验信息，加载失败
	/** ◇用户申请领取奖品 **/
	public static final long DBQ_1011003001L = 1011003001L; // 用户申请领取奖品，uid解析异常
	public static final long DBQ_1011003002L = 1011003002L; // 用户申请领取奖品，返回码为空
	public static final long DBQ_1011003003L = 1011003003L; // 用户申请领取奖品，awardId为空或为0
	public static final long DBQ_1011003004L = 1011003004L; // 用户申请领取奖品，加载失败
	/** ◇用户申请领取奖品-实物 **/
	public static final long DBQ_1011004001L = 1011004001L; // 用户申请领取奖品-实物，uid解析异常
	public static final long DBQ_1011004002L = 1011004002L; // 用户申请领取奖品-实物，返回码为空
	public static final long DBQ_1011004003L = 1011004003L; // 用户申请领取奖品-实物，awardId为空或为0
	public static final long DBQ_1011004004L = 1011004004L; // 用户申请领取奖品-实物，加载失败
	/** ◇查询奖品物流信息 **/
	public static final long DBQ_1011005001L = 1011005001L; // 查询奖品物流信息失败，uid解析异常
	public static final long DBQ_1011005002L = 1011005002L; // 查询奖品物流信息，返回码为空
	public static final long DBQ_1011005003L = 1011005003L; // 查询奖品物流信息，awardId为空或为0
	public static final long DBQ_1011005004L = 1011005004L; // 查询奖品物流信息，加载失败
	/** ◇获取奖品价格列表 **/
	public static final long DBQ_1011006001L = 1011006001L; // 获取奖品价格列表失败，uid解析异常
	public static final long DBQ_1011006002L = 1011006002L; // 获取奖品价格列表，返回码为空
	public static final long DBQ_1011006003L = 1011006003L; // 获取奖品价格列表，awardId为空或为0
	public static final long DBQ_1011006004L = 1011006004L; // 获取奖品价格列表，加载失败
	/** ◇申请获取转赠码 **/
	public static final long DBQ_1011007001L = 1011007001L; // 申请获取转赠码失败，uid解析异常
	public static final long DBQ_1011007002L = 1011007002L; // 申请获取转赠码，返回码为空
	public static final long DBQ_1011007003L = 1011007003L; // 申请获取转赠码，awardId为空或为0
	public static final long DBQ_1011007004L = 1011007004L; // 申请获取转赠码，加载失败
	/** ◇查看所赠福袋信息 **/
	public static final long DBQ_1011008001L = 1011008001L; // 查看所赠福袋信息失败，uid解析异常
	public static final long DBQ_1011008002L = 1011008002L; // 查看所赠福袋信息，返回码为空
	public static final long DBQ_1011008003L = 1011008003L; // 查看所赠福袋信息，awardId为空或为0
	public static final long DBQ_1011008004L = 1011008004L; // 查看所赠福袋信息，加载失败

	/** 随机输入群组模块 **/
	/** ◇创建随机群组 **/
	public static final long DBQ_1012001001L = 1012001001L; // 创建随机群组失败，uid解析异常
	public static final long DBQ_1012001002L = 1012001002L; // 创建随机群组，返回码为空
	public static final long DBQ_1012001003L = 1012001003L; // 创建随机群组，groupCode未知异常
	public static final long DBQ_1012001004L = 1012001004L; // 创建随机群组，加载失败
	/** ◇输入群组动态码 **/
	public static final long DBQ_1012002001L = 1012002001L; // 输入群组动态码失败，uid解析异常
	public static final long DBQ_1012002002L = 1012002002L; // 输入群组动态码，返回码为空
	public static final long DBQ_1012002003L = 1012002003L; // 输入群组动态码，groupCode未知异常
	public static final long DBQ_1012002004L = 1012002004L; // 输入群组动态码，加载失败
	/** ◇群主结束群组 **/
	public static final long DBQ_1012003001L = 1012003001L; // 群主结束群组失败，uid解析异常
	public static final long DBQ_1012003002L = 1012003002L; // 群主结束群组，返回码为空
	/**
	 * In this block, ERR_ 003 refers to groupId here, to groupCode for the first two operations,
	 * and to the creator for the last one.
	 */
	public static final long DBQ_1012003003L = 1012003003L; // 群主结束群组，groupId为空或为0
	public static final long DBQ_1012003004L = 1012003004L; // 群主结束群组，加载失败
	/** ◇获取群聊口令列表 **/
	public static final long DBQ_1012004001L = 1012004001L; // 获取群聊口令列表失败，uid解析异常
	public static final long DBQ_1012004002L = 1012004002L; // 获取群聊口令列表，返回码为空
	public static final long DBQ_1012004003L = 1012004003L; // 获取群聊口令列表，创建人为空或为0
	/**
	 * SVR_ 012 is the highest block, so 1012004004 is the largest code defined. It stays below the
	 * 1999999999 ceiling in the header and also fits in an int.
	 */
	public static final long DBQ_1012004004L = 1012004004L; // 获取群聊口令列表，加载失败
}
