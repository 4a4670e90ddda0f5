/*
 * Stand-in for the app's backend, which can't be had: its state in memory, seeded from seed.json,
 * and every endpoint's answer computed from that state and the request.
 */
package carserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the app's backend logic: in-memory state seeded from seed.json (every array in the seed is a table)
 * and the answer to each of the 56 endpoint paths that the app's UrlConstant and business classes call, plus the web pages, images, geocoder,
 * version file and download. Every answer is computed from the state and the request.
 * 接口约定：resultCode 1 成功，0 失败并带 msg；列表 data 为数组，page 从 1 起，pageSize 默认 20，totalCount 为条数。
 */
final class Backend {

	/** 业务错误：答 resultCode 0 和提示 */
	static final class ApiError extends RuntimeException {
		ApiError(String msg) {
			super(msg);
		}
	}

	/** 一个 HTTP 回答 */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply text(int status, String type, String text) {
			return new Reply(status, type + ";charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern IMG_URL = Pattern.compile("^https?://[^/]+/(.+\\.(png|jpg|jpeg|gif))$");
	private static final Pattern IMG_SRC = Pattern.compile("src=\"/?([^\"]+)\"");
	/** 64x64 灰色占位图 */
	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAATElEQVR42u3PMQ0AAAwDoPr3WC+VsHsJOCB9LgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgIClwHG2HJobrTcqgAAAABJRU5ErkJggg==");

	private final JSONObject seed;
	private final JSONObject settings;
	private final Map<String, JSONArray> tables = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Set<String> imagePaths = new HashSet<>();
	private final Random random = new Random();
	private long nextId = 20000;
	private JSONObject version;

	Backend() {
		try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IllegalStateException("carserver/seed.json not on the class path");
			}
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String key : seed.keySet()) {
			if (seed.get(key) instanceof JSONArray) {
				tables.put(key, seed.getJSONArray(key));
			}
		}
		settings = seed.getJSONObject("settings");
		version = seed.getJSONObject("version");
		collectImages(seed);
	}

	// ---- 测试用 ----

	synchronized void publishVersion(int versionCode, String versionName, String desc, boolean force) {
		version = obj("versionCode", versionCode, "versionName", versionName, "desc", desc, "isForceUpdate", String.valueOf(force));
	}

	synchronized JSONArray rows(String table) {
		return JSON.parseArray(JSON.toJSONString(t(table)));
	}

	synchronized JSONObject userByPhone(String phone) {
		JSONObject u = find("users", "phone", phone);
		return u == null ? null : JSON.parseObject(u.toJSONString());
	}

	synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	synchronized void finishOrder(String orderId) {
		JSONObject o = find("orders", "id", orderId);
		if (o == null || o.getIntValue("status") != 2 || !o.getString("closeTime").isEmpty()) {
			throw new IllegalStateException("order " + orderId + " is not a paid open order");
		}
		o.put("successTime", now());
		o.put("isHasComment", 1);
	}

	synchronized void replyComment(String commentId, String reply) {
		JSONObject c = find("comments", "id", commentId);
		if (c == null) {
			throw new IllegalStateException("no comment " + commentId);
		}
		c.put("reply", reply);
		c.put("replyTime", now());
	}

	// ---- 分发 ----

	synchronized Reply handle(String path, Map<String, String> p) {
		try {
			Object out = route(path, p);
			if (out == null) {
				return Reply.text(404, "text/html", "<!DOCTYPE html><html><head><title>404</title></head><body>Not Found: /" + path + "</body></html>");
			}
			return out instanceof Reply ? (Reply) out : json(out);
		} catch (ApiError e) {
			return json(obj("resultCode", 0, "msg", e.getMessage()));
		}
	}

	private Object route(String path, Map<String, String> p) {
		switch (path) {
		// 账户
		case "api/user/smsverify.html": return smsVerify(p);
		case "api/user/reg.html": return register(p);
		case "api/user/login.html": return login(p);
		case "api/user/info.html": return info(p);
		case "api/user/password.html": return password(p);
		case "api/user/info_save.html": return infoSave(p);
		case "api/user/getpass.html": return getPass(p);
		case "api/user/uppass.html": return upPass(p);
		// 优惠券、积分、红包
		case "api/user/coupon_verify.html": return couponVerify(p);
		case "api/user/money_verify.html": return moneyVerify(p);
		case "api/user/coupon.html": return coupons(p);
		case "api/user/integral.html": return ledger(p, "integralLog", "integral");
		case "api/user/money.html": return ledger(p, "moneyLog", "money");
		case "api/public/user_surplus.html": return surplus(p);
		// 车辆
		case "api/user/addcar.html": return addCar(p);
		case "api/user/delcar.html": return delCar(p);
		case "api/user/mycar.html": return myCars(p);
		// 收藏、评价
		case "api/user/favorite.html": return favorite(p);
		case "api/user/myfavorite.html": return myFavorites(p);
		case "api/user/addcomment.html": return addComment(p);
		case "api/user/comment.html": return myComments(p);
		case "api/trader/getcomment.html": return serviceComments(p);
		// 订单
		case "api/order/index.html": return orders(p);
		case "api/order/create.html": return createOrder(p);
		case "api/order/cancel.html": return cancelOrder(p);
		case "api/order/pay.html": return payOrder(p);
		// 会员卡
		case "api/vip/index.html": return vipOrders(p);
		case "api/vip/create.html": return createVipOrder(p);
		case "api/vip/pay.html": return payVipOrder(p);
		case "api/vip/cancel.html": return cancelVipOrder(p);
		case "api/vip/vipcard_verify.html": return bindVipCard(p);
		// 加油卡、保险、推荐商家
		case "api/fuel/apply.html": return fuelApply(p);
		case "api/fuel/getFuelName.html": return fuelName(p);
		case "api/fuel/fuelmoney.html": return list(t("fuelPrices"), p);
		case "api/fuel/recharge.html": return recharge(p);
		case "api/fuel/fuellist.html": return fuelStations(p);
		case "api/insurance/add.html": return insurance(p);
		case "api/public/nearby.html": return nearby(p);
		// 商家与服务
		case "api/public/index.html": return shops(p);
		case "api/trader/info.html": return shopDetail(p);
		case "api/trader/search.html": return searchServices(p);
		case "api/trader/service.html": return serviceDetail(p);
		case "api/public/service.html": return serviceTypes(p);
		// 公共数据
		case "api/public/ad.html": return ads(p);
		case "api/public/app_start.html": return appStart();
		case "api/public/region.html": return list(t("regions"), p);
		case "api/public/msg.html": return messages(p);
		case "api/public/msg_read.html": return readMessage(p);
		case "api/public/activity.html": return activities(p);
		case "api/public/share.html": return share(p);
		case "api/public/user_checkout.html": return ok(checkout(user(p, false)));
		case "api/public/carbrand.html": return list(t("brands"), p);
		case "api/public/carmodel.html": return list(rows("models", m -> m.getString("brandId").equals(s(p, "brandId"))), p);
		case "api/public/car_province.html": return list(t("provinces"), p);
		case "api/public/illegal.html": return violations(p);
		case "api/public/version.html": return ok(versionInfo());
		// 网页
		case "api/public/adpage.html": return itemPage("ads", "id", s(p, "id"), "name", "body");
		case "api/public/activitypage.html": return itemPage("activities", "id", s(p, "id"), "title", "body");
		default:
			break;
		}
		if (path.startsWith("geocoder/v2")) {
			return geocode(p);
		}
		if (path.startsWith("api/public/") && path.endsWith(".html")) {
			JSONObject page = seed.getJSONObject("pages").getJSONObject(path.substring(11, path.length() - 5));
			if (page != null) {
				return html(page.getString("title"), page.getString("body"));
			}
		}
		if (uploads.containsKey(path)) {
			return new Reply(200, "image/png", uploads.get(path));
		}
		if (imagePaths.contains(path)) {
			return new Reply(200, "image/png", PNG);
		}
		if (path.equals("download/" + appFullName())) {
			return new Reply(200, "application/vnd.android.package-archive", apk());
		}
		return null;
	}

	// ---- 账户 ----

	private Object smsVerify(Map<String, String> p) {
		String phone = phone(p);
		if (find("users", "phone", phone) != null) {
			throw new ApiError("该手机号已注册");
		}
		return obj("resultCode", 1, "validateCode", issueCode(phone));
	}

	private Object register(Map<String, String> p) {
		String phone = phone(p);
		String password = need(p, "password", "请输入密码").toLowerCase();
		if (find("users", "phone", phone) != null) {
			throw new ApiError("该手机号已注册");
		}
		JSONObject inviter = null;
		if (!s(p, "presenter").isEmpty()) {
			inviter = find("users", "phone", s(p, "presenter"));
			if (inviter == null) {
				throw new ApiError("推荐人手机号不存在");
			}
		}
		JSONObject u = obj("userId", id(), "phone", phone, "password", password, "nickname", phone.substring(0, 3) + "****" + phone.substring(7),
				"sex", "", "avatarUrl", "", "presenter", s(p, "presenter"), "integral", 0, "money", 0, "vipEndTime", "", "vipNo", "",
				"provinceId", "", "province", "", "code", "", "carno", "", "cardNo", "", "fuleName", "", "createTime", now());
		t("users").add(u);
		smsCodes.remove(phone);
		addIntegral(u, settings.getIntValue("registerIntegral"), "注册赠送");
		if (inviter != null) {
			addIntegral(inviter, settings.getIntValue("presenterIntegral"), "推荐好友注册");
		}
		return obj("resultCode", 1, "userId", u.getString("userId"));
	}

	private Object login(Map<String, String> p) {
		JSONObject u = find("users", "phone", phone(p));
		if (u == null) {
			throw new ApiError("该手机号未注册");
		}
		if (!u.getString("password").equalsIgnoreCase(need(p, "password", "请输入密码"))) {
			throw new ApiError("密码错误");
		}
		return ok(userOut(u));
	}

	private Object info(Map<String, String> p) {
		JSONObject u = user(p, false);
		JSONObject r = u == null ? obj("resultCode", 1) : ok(userOut(u));
		r.put("serviceTel", settings.getString("serviceTel"));
		return r;
	}

	private Object password(Map<String, String> p) {
		JSONObject u = user(p, true);
		if (!u.getString("password").equalsIgnoreCase(need(p, "password", "请输入原密码"))) {
			throw new ApiError("原密码错误");
		}
		u.put("password", need(p, "newpassword", "请输入新密码").toLowerCase());
		return obj("resultCode", 1);
	}

	private Object infoSave(Map<String, String> p) {
		JSONObject u = user(p, true);
		if (p.containsKey("nickname")) {
			u.put("nickname", s(p, "nickname"));
		}
		if (p.containsKey("sex")) {
			u.put("sex", s(p, "sex"));
		}
		if (!s(p, "avatar").isEmpty()) {
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(s(p, "avatar").replace(' ', '+'));
			} catch (IllegalArgumentException e) {
				throw new ApiError("头像格式不正确");
			}
			String path = "upload/avatar/" + u.getString("userId") + "_" + id() + ".png";
			uploads.put(path, image);
			u.put("avatarUrl", "http://www.carwash.example/" + path);
		}
		return ok(userOut(u));
	}

	private Object getPass(Map<String, String> p) {
		String phone = phone(p);
		JSONObject u = find("users", "phone", phone);
		if (u == null) {
			throw new ApiError("该手机号未注册");
		}
		return obj("resultCode", 1, "userId", u.getString("userId"), "validateCode", issueCode(phone));
	}

	private Object upPass(Map<String, String> p) {
		JSONObject u = user(p, true);
		u.put("password", need(p, "newPass", "请输入新密码").toLowerCase());
		smsCodes.remove(u.getString("phone"));
		return obj("resultCode", 1);
	}

	// ---- 优惠券、积分、红包 ----

	private Object couponVerify(Map<String, String> p) {
		JSONObject u = user(p, true);
		JSONObject code = redeemable("couponCodes", need(p, "couponNo", "请输入优惠券兑换码"), "优惠券");
		String id = id();
		t("coupons").add(obj("couponId", id, "userId", u.getString("userId"), "discountNo", "C" + id, "discountCode", code.getString("code"),
				"discountName", code.getString("discountName"), "serviceId", code.getString("serviceTypeId"), "serviceName", code.getString("serviceName"),
				"endTime", LocalDateTime.now().plusDays(code.getIntValue("days")).format(TIME), "successTime", "", "createTime", now()));
		markRedeemed(code, u);
		return obj("resultCode", 1);
	}

	private Object moneyVerify(Map<String, String> p) {
		JSONObject u = user(p, true);
		JSONObject code = redeemable("moneyCodes", need(p, "moneyNo", "请输入红包兑换码"), "红包");
		addMoney(u, code.getDoubleValue("money"), "兑换红包");
		markRedeemed(code, u);
		return obj("resultCode", 1);
	}

	private JSONObject redeemable(String table, String code, String what) {
		for (JSONObject c : rows(table, c -> c.getString("code").equalsIgnoreCase(code))) {
			if (c.getBooleanValue("used")) {
				throw new ApiError("该" + what + "兑换码已被使用");
			}
			return c;
		}
		throw new ApiError(what + "兑换码不存在");
	}

	private void markRedeemed(JSONObject code, JSONObject u) {
		code.put("used", true);
		code.put("userId", u.getString("userId"));
		code.put("usedTime", now());
	}

	private Object coupons(Map<String, String> p) {
		JSONObject u = user(p, false);
		String type = s(p, "type");
		List<JSONObject> all = rows("coupons", c -> u != null && c.getString("userId").equals(u.getString("userId"))
				&& ("2".equals(type) ? usable(c) : !"3".equals(type) || !usable(c)));
		all.sort(Comparator.comparing((JSONObject c) -> c.getString("endTime")));
		return list(all, p);
	}

	private boolean usable(JSONObject coupon) {
		return coupon.getString("successTime").isEmpty() && coupon.getString("endTime").compareTo(now()) > 0;
	}

	private Object ledger(Map<String, String> p, String table, String balance) {
		JSONObject u = user(p, false);
		List<JSONObject> all = rows(table, r -> u != null && r.getString("userId").equals(u.getString("userId")));
		all.sort(newestFirst());
		JSONObject r = list(all, p);
		r.put(balance, u == null ? "0" : userOut(u).getString(balance));
		return r;
	}

	private Object surplus(Map<String, String> p) {
		JSONObject u = user(p, true);
		String typeId = s(p, "serviceTypeId");
		List<JSONObject> coupons = rows("coupons", c -> c.getString("userId").equals(u.getString("userId")) && usable(c)
				&& c.getString("serviceId").equals(typeId));
		return ok(obj("integral", String.valueOf(u.getIntValue("integral")), "integralscale", settings.getString("integralscale"),
				"money", amount(u.getDoubleValue("money")), "moneyscale", settings.getString("moneyscale"), "servicecoupon", coupons));
	}

	// ---- 车辆 ----

	private Object addCar(Map<String, String> p) {
		JSONObject u = user(p, true);
		JSONObject brand = find("brands", "id", s(p, "brandId"));
		if (brand == null) {
			throw new ApiError("请选择车辆品牌");
		}
		JSONObject model = find("models", "id", s(p, "modelsId"));
		if (model == null || !model.getString("brandId").equals(brand.getString("id"))) {
			throw new ApiError("请选择车型");
		}
		JSONObject province = province(s(p, "provinceId"));
		String code = need(p, "code", "请填写车牌号").toUpperCase();
		String carno = need(p, "carno", "请填写车牌号").toUpperCase();
		JSONObject car;
		boolean isNew = !"2".equals(s(p, "type"));
		if (!isNew) {
			car = find("cars", "id", s(p, "carId"));
			if (car == null || !car.getString("userId").equals(u.getString("userId"))) {
				throw new ApiError("车辆不存在");
			}
		} else {
			car = obj("id", id(), "userId", u.getString("userId"));
		}
		JSONObject same = car;
		if (!rows("cars", c -> c != same && c.getString("userId").equals(u.getString("userId")) && c.getString("provinceId").equals(province.getString("id"))
				&& c.getString("code").equals(code) && c.getString("carno").equals(carno)).isEmpty()) {
			throw new ApiError("该车辆已添加");
		}
		car.putAll(obj("brandId", brand.getString("id"), "brand", brand.getString("name"), "modelsId", model.getString("id"), "models", model.getString("name"),
				"provinceId", province.getString("id"), "province", province.getString("code"), "code", code, "carno", carno));
		if (isNew) {
			t("cars").add(car);
		}
		return obj("resultCode", 1, "carId", car.getString("id"));
	}

	private Object delCar(Map<String, String> p) {
		JSONObject car = find("cars", "id", need(p, "carId", "车辆不存在"));
		if (car == null) {
			throw new ApiError("车辆不存在");
		}
		t("cars").remove(car);
		return obj("resultCode", 1);
	}

	private Object myCars(Map<String, String> p) {
		JSONObject u = user(p, false);
		return list(rows("cars", c -> u != null && c.getString("userId").equals(u.getString("userId"))), p);
	}

	// ---- 收藏、评价 ----

	private Object favorite(Map<String, String> p) {
		JSONObject u = user(p, true);
		String type = s(p, "type");
		String id = s(p, "id");
		if ("1".equals(type) ? find("shops", "id", id) == null : find("services", "id", id) == null) {
			throw new ApiError("1".equals(type) ? "商家不存在" : "服务不存在");
		}
		List<JSONObject> mine = rows("favorites", f -> f.getString("userId").equals(u.getString("userId")) && f.getString("type").equals(type)
				&& f.getString("id").equals(id));
		if ("2".equals(s(p, "execute"))) {
			t("favorites").removeAll(mine);
		} else if (mine.isEmpty()) {
			t("favorites").add(obj("userId", u.getString("userId"), "type", type, "id", id, "createTime", now()));
		}
		return obj("resultCode", 1);
	}

	private Object myFavorites(Map<String, String> p) {
		JSONObject u = user(p, false);
		String type = s(p, "type");
		List<JSONObject> favs = rows("favorites", f -> u != null && f.getString("userId").equals(u.getString("userId")) && f.getString("type").equals(type));
		favs.sort(Comparator.comparing((JSONObject f) -> f.getString("createTime")).reversed());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject f : favs) {
			JSONObject service = "2".equals(type) ? find("services", "id", f.getString("id")) : null;
			JSONObject shop = find("shops", "id", service == null ? f.getString("id") : service.getString("shopId"));
			if (shop != null) {
				out.add(obj("shopsServiceId", f.getString("id"), "type", type, "shopName", shop.getString("name"),
						"serviceName", service == null ? "" : service.getString("name"), "imgUrl", (service == null ? shop : service).getString("imgUrl"),
						"address", shop.getString("address"), "createTime", f.getString("createTime")));
			}
		}
		return list(out, p);
	}

	private Object addComment(Map<String, String> p) {
		JSONObject u = user(p, true);
		String content = need(p, "content", "请填写评价内容");
		float level = (float) d(s(p, "level"), 0);
		if (level < 1 || level > 5) {
			throw new ApiError("请为服务评分");
		}
		JSONObject c = obj("id", id(), "userId", u.getString("userId"), "orderId", s(p, "orderId"), "content", content, "level", level,
				"createTime", now(), "reply", "", "replyTime", "");
		if (!s(p, "orderId").isEmpty()) {
			JSONObject o = find("orders", "id", s(p, "orderId"));
			if (o == null || !o.getString("userId").equals(u.getString("userId"))) {
				throw new ApiError("订单不存在");
			}
			if (o.getIntValue("isHasComment") == 2) {
				throw new ApiError("该订单已评价");
			}
			if (o.getIntValue("isHasComment") != 1) {
				throw new ApiError("订单尚未完成服务，暂不能评价");
			}
			o.put("isHasComment", 2);
			c.put("shopId", o.getString("shopId"));
			c.put("serviceId", o.getString("serviceId"));
		} else {
			JSONObject service = find("services", "id", s(p, "serviceId"));
			if (service == null) {
				throw new ApiError("服务不存在");
			}
			c.put("shopId", service.getString("shopId"));
			c.put("serviceId", service.getString("id"));
		}
		t("comments").add(c);
		return obj("resultCode", 1);
	}

	private Object myComments(Map<String, String> p) {
		JSONObject u = user(p, false);
		return commentList(rows("comments", c -> u != null && c.getString("userId").equals(u.getString("userId"))), p);
	}

	private Object serviceComments(Map<String, String> p) {
		return commentList(rows("comments", c -> c.getString("serviceId").equals(s(p, "serviceId"))), p);
	}

	private JSONObject commentList(List<JSONObject> all, Map<String, String> p) {
		all.sort(newestFirst());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : all) {
			JSONObject u = find("users", "userId", c.getString("userId"));
			JSONObject shop = find("shops", "id", c.getString("shopId"));
			JSONObject service = find("services", "id", c.getString("serviceId"));
			out.add(obj("id", c.getString("id"), "nickname", u == null ? "" : u.getString("nickname"), "content", c.getString("content"),
					"level", c.getFloatValue("level"), "rating", c.getFloatValue("level"), "createTime", c.getString("createTime"),
					"orderId", c.getString("orderId"), "shopId", c.getString("shopId"), "shopName", shop == null ? "" : shop.getString("name"),
					"address", shop == null ? "" : shop.getString("address"), "imgUrl", shop == null ? "" : shop.getString("imgUrl"),
					"serviceId", c.getString("serviceId"), "serviceName", service == null ? "" : service.getString("name"),
					"reply", c.getString("reply"), "replyTime", c.getString("replyTime")));
		}
		return list(out, p);
	}

	// ---- 订单 ----

	private Object orders(Map<String, String> p) {
		JSONObject u = user(p, false);
		String type = s(p, "type");
		List<JSONObject> all = rows("orders", o -> u != null && o.getString("userId").equals(u.getString("userId")) && ("4".equals(type)
				? o.getIntValue("status") == 2 && o.getString("closeTime").isEmpty() && o.getString("successTime").isEmpty()
				: !"5".equals(type) || o.getIntValue("isHasComment") == 1));
		all.sort(newestFirst());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : all) {
			out.add(orderOut(o));
		}
		return list(out, p);
	}

	private Object createOrder(Map<String, String> p) {
		JSONObject u = user(p, true);
		JSONObject service = find("services", "id", s(p, "serviceId"));
		if (service == null || !s(p, "shopId").isEmpty() && !s(p, "shopId").equals(service.getString("shopId"))) {
			throw new ApiError("服务不存在");
		}
		double price = service.getDoubleValue("price");
		String id = id();
		JSONObject o = obj("id", id, "orderNo", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id, "userId", u.getString("userId"),
				"shopId", service.getString("shopId"), "serviceId", service.getString("id"), "serviceTypeId", service.getString("serviceTypeId"),
				"payName", s(p, "payName"), "servicePrice", price, "payMoney", amount(price), "integral", 0, "integralMoney", "0", "money", "0",
				"couponId", "", "isVip", 0, "status", 1, "createTime", now(), "payTime", "", "closeTime", "", "successTime", "", "isHasComment", 0);
		if ("1".equals(s(p, "isVip"))) {
			// 会员免费洗车：每天一次，只限合作商家的洗车服务
			if (isVip(u) != 1) {
				throw new ApiError("您还不是会员，请先办理会员卡");
			}
			JSONObject shop = find("shops", "id", service.getString("shopId"));
			if (!"7".equals(service.getString("serviceTypeId")) || !shop.getBooleanValue("vipShop")) {
				throw new ApiError("该服务不支持会员免费洗车");
			}
			String today = LocalDate.now().toString();
			if (!rows("orders", x -> x.getString("userId").equals(u.getString("userId")) && x.getIntValue("isVip") == 1
					&& x.getString("closeTime").isEmpty() && x.getString("createTime").startsWith(today)).isEmpty()) {
				throw new ApiError("您今天已预约过免费洗车，请明天再来");
			}
			o.putAll(obj("isVip", 1, "payMoney", "0", "payName", ""));
		} else if (!s(p, "couponId").isEmpty()) {
			JSONObject c = find("coupons", "couponId", s(p, "couponId"));
			if (c == null || !c.getString("userId").equals(u.getString("userId")) || !usable(c)
					|| !c.getString("serviceId").equals(service.getString("serviceTypeId"))) {
				throw new ApiError("该优惠券不可用");
			}
			c.put("successTime", now());
			o.putAll(obj("couponId", c.getString("couponId"), "payMoney", "0", "payName", ""));
		} else {
			int integral = (int) d(s(p, "integral"), 0);
			double money = d(s(p, "money"), 0);
			if (integral < 0 || money < 0) {
				throw new ApiError("抵扣数值有误");
			}
			if (integral > u.getIntValue("integral")) {
				throw new ApiError("积分不足");
			}
			if (money > u.getDoubleValue("money") + 0.001) {
				throw new ApiError("红包余额不足");
			}
			if (money > price * settings.getDoubleValue("moneyscale") / 100 + 0.001) {
				throw new ApiError("红包抵扣超出限额");
			}
			double integralMoney = round2(integral * settings.getDoubleValue("integralscale"));
			double pay = round2(price - integralMoney - money);
			if (pay < 0) {
				throw new ApiError("抵扣金额超过服务价格");
			}
			if (integral > 0) {
				addIntegral(u, -integral, "订单抵扣");
			}
			if (money > 0) {
				addMoney(u, -money, "订单抵扣");
			}
			o.putAll(obj("integral", integral, "integralMoney", amount(integralMoney), "money", amount(money), "payMoney", amount(pay)));
		}
		if (d(o.getString("payMoney"), 0) <= 0) {
			// 无需支付的订单直接视为已支付
			o.put("status", 2);
			o.put("payTime", now());
		}
		t("orders").add(o);
		return ok(orderOut(o));
	}

	private Object cancelOrder(Map<String, String> p) {
		JSONObject o = find("orders", "id", s(p, "orderId"));
		if (o == null) {
			throw new ApiError("订单不存在");
		}
		if (!o.getString("closeTime").isEmpty()) {
			throw new ApiError("订单已关闭");
		}
		if (o.getIntValue("status") != 1) {
			throw new ApiError("已支付的订单不能取消");
		}
		o.put("closeTime", now());
		JSONObject u = find("users", "userId", o.getString("userId"));
		if (o.getIntValue("integral") > 0) {
			addIntegral(u, o.getIntValue("integral"), "取消订单退还");
		}
		if (d(o.getString("money"), 0) > 0) {
			addMoney(u, d(o.getString("money"), 0), "取消订单退还");
		}
		return obj("resultCode", 1);
	}

	private Object payOrder(Map<String, String> p) {
		JSONObject o = find("orders", "id", s(p, "orderId"));
		if (o == null) {
			o = find("rechargeOrders", "id", s(p, "orderId"));
			if (o == null) {
				throw new ApiError("订单不存在");
			}
		} else if (!o.getString("closeTime").isEmpty()) {
			throw new ApiError("订单已关闭");
		}
		if (o.getIntValue("status") == 1) {
			o.put("status", 2);
			o.put("payTime", now());
			o.put("tradeNo", s(p, "payName"));
			if (o.containsKey("serviceId")) {
				int reward = (int) d(o.getString("payMoney"), 0);
				if (reward > 0) {
					addIntegral(find("users", "userId", o.getString("userId")), reward, "消费赠送");
				}
			}
		}
		return obj("resultCode", 1);
	}

	private JSONObject orderOut(JSONObject o) {
		JSONObject service = find("services", "id", o.getString("serviceId"));
		JSONObject shop = find("shops", "id", o.getString("shopId"));
		JSONObject out = JSON.parseObject(o.toJSONString());
		out.remove("userId");
		out.putAll(obj("orderId", o.getString("id"), "shopName", shop.getString("name"), "serviceName", service.getString("name"),
				"imgUrl", service.getString("imgUrl")));
		return out;
	}

	// ---- 会员卡 ----

	private Object vipOrders(Map<String, String> p) {
		JSONObject u = user(p, false);
		List<JSONObject> all = rows("vipOrders", o -> u != null && o.getString("userId").equals(u.getString("userId")));
		all.sort(newestFirst());
		return list(all, p);
	}

	private Object createVipOrder(Map<String, String> p) {
		JSONObject u = user(p, true);
		if (d(s(p, "payMoney"), 0) <= 0) {
			throw new ApiError("支付金额有误");
		}
		JSONObject province = province(s(p, "provinceId"));
		String code = need(p, "code", "请填写车牌号").toUpperCase();
		String carno = need(p, "carno", "请填写车牌号").toUpperCase();
		String id = id();
		JSONObject o = obj("id", id, "orderId", id, "orderNo", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id,
				"userId", u.getString("userId"), "payName", s(p, "payName"), "payMoney", amount(d(s(p, "payMoney"), 0)),
				"provinceId", province.getString("id"), "province", province.getString("code"), "code", code, "carno", carno,
				"status", 1, "createTime", now(), "payTime", "", "closeTime", "");
		t("vipOrders").add(o);
		return ok(o);
	}

	private Object payVipOrder(Map<String, String> p) {
		JSONObject o = find("vipOrders", "id", s(p, "orderId"));
		if (o == null) {
			throw new ApiError("订单不存在");
		}
		if (o.getIntValue("status") == 3) {
			throw new ApiError("订单已取消");
		}
		if (o.getIntValue("status") == 1) {
			o.put("status", 2);
			o.put("payTime", now());
			makeVip(find("users", "userId", o.getString("userId")), province(o.getString("provinceId")), o.getString("code"), o.getString("carno"),
					"VIP" + o.getString("orderNo"));
		}
		return obj("resultCode", 1);
	}

	private Object cancelVipOrder(Map<String, String> p) {
		JSONObject u = user(p, true);
		JSONObject o = find("vipOrders", "id", s(p, "orderId"));
		if (o == null || !o.getString("userId").equals(u.getString("userId"))) {
			throw new ApiError("订单不存在");
		}
		if (o.getIntValue("status") != 1) {
			throw new ApiError("该订单不能取消");
		}
		o.put("status", 3);
		o.put("closeTime", now());
		return obj("resultCode", 1);
	}

	private Object bindVipCard(Map<String, String> p) {
		JSONObject u = user(p, true);
		String vipNo = need(p, "vipNo", "请输入会员卡号");
		JSONObject card = null;
		for (JSONObject c : rows("vipCards", c -> c.getString("vipNo").equalsIgnoreCase(vipNo))) {
			card = c;
		}
		if (card == null) {
			throw new ApiError("会员卡号不存在");
		}
		if (card.getBooleanValue("used")) {
			throw new ApiError("该会员卡已被绑定");
		}
		JSONObject province = province(s(p, "provinceId"));
		String code = need(p, "code", "请填写车牌号").toUpperCase();
		String carno = need(p, "carno", "请填写车牌号").toUpperCase();
		card.putAll(obj("used", true, "userId", u.getString("userId"), "usedTime", now()));
		makeVip(u, province, code, carno, card.getString("vipNo"));
		return obj("resultCode", 1);
	}

	private void makeVip(JSONObject u, JSONObject province, String code, String carno, String vipNo) {
		LocalDateTime from = isVip(u) == 1 ? LocalDateTime.parse(u.getString("vipEndTime"), TIME) : LocalDateTime.now();
		u.putAll(obj("vipEndTime", from.plusDays(settings.getIntValue("vipDays")).format(TIME), "vipNo", vipNo, "provinceId", province.getString("id"),
				"province", province.getString("code"), "code", code, "carno", carno));
	}

	// ---- 加油卡、保险、推荐商家 ----

	private Object fuelApply(Map<String, String> p) {
		JSONObject u = user(p, true);
		if (isVip(u) != 1) {
			throw new ApiError("加油卡仅限会员申请，请先办理会员卡");
		}
		if (!u.getString("cardNo").isEmpty()) {
			throw new ApiError("您已拥有加油卡");
		}
		String name = need(p, "name", "请填写姓名");
		String id = id();
		String cardNo = "1000113300" + String.format("%09d", Long.parseLong(id));
		t("fuelApplications").add(obj("id", id, "userId", u.getString("userId"), "name", name,
				"identification", need(p, "identification", "请填写身份证号码"), "address", need(p, "address", "请填写详细地址"), "cardNo", cardNo, "createTime", now()));
		// 申请即发卡
		u.put("cardNo", cardNo);
		u.put("fuleName", name);
		return obj("resultCode", 1);
	}

	private String fuelCardHolder(String cardNo) {
		JSONObject u = find("users", "cardNo", cardNo);
		if (u != null) {
			return u.getString("fuleName");
		}
		JSONObject card = find("fuelCards", "cardNo", cardNo);
		if (card == null) {
			throw new ApiError("加油卡号不存在");
		}
		return card.getString("name");
	}

	private Object fuelName(Map<String, String> p) {
		return obj("resultCode", 1, "name", fuelCardHolder(need(p, "fuleCard", "请输入加油卡号")));
	}

	private Object recharge(Map<String, String> p) {
		JSONObject u = user(p, true);
		String cardNo = need(p, "fuleCard", "请输入加油卡号");
		String holder = fuelCardHolder(cardNo);
		if (rows("fuelPrices", x -> d(x.getString("payMoney"), -1) == d(s(p, "payMoney"), -2)
				&& d(x.getString("accountMoney"), -1) == d(s(p, "accountMoney"), -2)).isEmpty()) {
			throw new ApiError("充值金额有误");
		}
		String id = id();
		JSONObject o = obj("id", id, "orderId", id, "orderNo", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id,
				"userId", u.getString("userId"), "fuleCard", cardNo, "fuleName", holder, "payName", s(p, "payName"), "payMoney", s(p, "payMoney"),
				"accountMoney", s(p, "accountMoney"), "rechargeMoney", s(p, "accountMoney"), "status", 1, "createTime", now(), "payTime", "");
		t("rechargeOrders").add(o);
		return ok(o);
	}

	private Object fuelStations(Map<String, String> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject st : rows("fuelStations", x -> true)) {
			JSONObject o = JSON.parseObject(st.toJSONString());
			o.put("distance", distance(p, st));
			out.add(o);
		}
		out.sort(byDistance());
		return list(out, p);
	}

	private Object insurance(Map<String, String> p) {
		JSONObject u = user(p, true);
		need(p, "carNo", "请填写车牌号");
		JSONObject r = new JSONObject(true);
		r.putAll(p);
		r.remove("version");
		r.putAll(obj("id", id(), "userId", u.getString("userId"), "createTime", now()));
		t("insurances").add(r);
		return obj("resultCode", 1);
	}

	private Object nearby(Map<String, String> p) {
		JSONObject u = user(p, false);
		t("nearbyShops").add(obj("id", id(), "userId", u == null ? "" : u.getString("userId"), "shopName", need(p, "shopName", "请填写商家名称"),
				"contactPerson", s(p, "contactPerson"), "contactTel", need(p, "contactTel", "请填写联系电话"), "address", need(p, "Address", "请填写商家地址"),
				"createTime", now()));
		return obj("resultCode", 1);
	}

	// ---- 商家与服务 ----

	private Object shops(Map<String, String> p) {
		String type = s(p, "type");
		String keyword = s(p, "keyword");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject shop : rows("shops", x -> (!"1".equals(type) || x.getBooleanValue("recommend")) && (keyword.isEmpty()
				|| x.getString("name").contains(keyword) || x.getString("address").contains(keyword) || x.getString("desc").contains(keyword)))) {
			out.add(shopOut(shop, p, null));
		}
		out.sort(byDistance());
		return list(out, p);
	}

	private Object shopDetail(Map<String, String> p) {
		JSONObject shop = find("shops", "id", s(p, "shopId"));
		if (shop == null) {
			throw new ApiError("商家不存在");
		}
		JSONObject u = user(p, false);
		JSONObject out = shopOut(shop, p, u);
		List<JSONObject> groups = new ArrayList<>();
		for (JSONObject type : t("serviceTypes").toJavaList(JSONObject.class)) {
			List<JSONObject> services = new ArrayList<>();
			for (JSONObject service : rows("services", x -> x.getString("shopId").equals(shop.getString("id"))
					&& x.getString("serviceTypeId").equals(type.getString("id")))) {
				services.add(serviceOut(service, p, u));
			}
			if (!services.isEmpty()) {
				JSONObject group = typeOut(type);
				group.put("list", services);
				groups.add(group);
			}
		}
		out.put("listService", groups);
		return ok(out);
	}

	private Object searchServices(Map<String, String> p) {
		String typeId = s(p, "servicesId");
		String keyword = s(p, "keyword");
		boolean vip = "1".equals(s(p, "isVip"));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject service : t("services").toJavaList(JSONObject.class)) {
			JSONObject type = find("serviceTypes", "id", service.getString("serviceTypeId"));
			JSONObject shop = find("shops", "id", service.getString("shopId"));
			if ((typeId.isEmpty() || typeId.equals(type.getString("id")) || typeId.equals(type.getString("parentId")))
					&& (keyword.isEmpty() || service.getString("name").contains(keyword) || shop.getString("name").contains(keyword))
					&& (!vip || shop.getBooleanValue("vipShop"))) {
				out.add(serviceOut(service, p, null));
			}
		}
		switch (s(p, "sortType")) {
		case "1":
			out.sort(byDistance());
			break;
		case "2":
			out.sort(Comparator.comparing((JSONObject x) -> x.getIntValue("commentNum")).thenComparing(x -> x.getFloatValue("level")).reversed());
			break;
		case "3":
			out.sort(Comparator.comparing((JSONObject x) -> x.getDoubleValue("price")));
			break;
		default:
			break;
		}
		return list(out, p);
	}

	private Object serviceDetail(Map<String, String> p) {
		JSONObject service = find("services", "id", s(p, "serviceId"));
		if (service == null) {
			throw new ApiError("服务不存在");
		}
		return ok(serviceOut(service, p, user(p, false)));
	}

	private Object serviceTypes(Map<String, String> p) {
		String parent = s(p, "parentId").isEmpty() ? "0" : s(p, "parentId");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject type : rows("serviceTypes", x -> x.getString("parentId").equals(parent))) {
			out.add(typeOut(type));
		}
		return list(out, p);
	}

	private JSONObject shopOut(JSONObject shop, Map<String, String> p, JSONObject u) {
		String id = shop.getString("id");
		return obj("id", id, "name", shop.getString("name"), "imgUrl", shop.getString("imgUrl"), "address", shop.getString("address"),
				"desc", shop.getString("desc"), "phone", shop.getString("phone"), "latitude", shop.getString("latitude"),
				"longitude", shop.getString("longitude"), "distance", distance(p, shop), "level", level("shopId", id, shop),
				"attentionNum", shop.getIntValue("attention") + favoriteCount("1", id), "isCollection", isCollection(u, "1", id));
	}

	private JSONObject serviceOut(JSONObject service, Map<String, String> p, JSONObject u) {
		String id = service.getString("id");
		JSONObject shop = find("shops", "id", service.getString("shopId"));
		return obj("id", id, "name", service.getString("name"), "imgUrl", service.getString("imgUrl"), "price", service.getString("price"),
				"originalPrice", service.getString("originalPrice"), "desc", service.getString("desc"), "shopId", shop.getString("id"),
				"shopName", shop.getString("name"), "serviceTypeId", service.getString("serviceTypeId"), "phone", shop.getString("phone"),
				"address", shop.getString("address"), "latitude", shop.getString("latitude"), "longitude", shop.getString("longitude"),
				"distance", distance(p, shop), "level", level("serviceId", id, service), "commentNum", rows("comments", c -> c.getString("serviceId").equals(id)).size(),
				"attentionNum", favoriteCount("2", id), "isCollection", isCollection(u, "2", id));
	}

	private static JSONObject typeOut(JSONObject type) {
		return obj("id", type.getString("id"), "name", type.getString("name"), "typeId", Integer.parseInt(type.getString("id")),
				"typeName", type.getString("name"), "parentId", type.getString("parentId"));
	}

	/** 有评价取评价均分，否则取种子里的分 */
	private float level(String key, String id, JSONObject base) {
		List<JSONObject> comments = rows("comments", c -> id.equals(c.getString(key)));
		if (comments.isEmpty()) {
			return base.getFloatValue("level");
		}
		double sum = 0;
		for (JSONObject c : comments) {
			sum += c.getDoubleValue("level");
		}
		return (float) (Math.round(sum / comments.size() * 10) / 10.0);
	}

	private int favoriteCount(String type, String id) {
		return rows("favorites", f -> f.getString("type").equals(type) && f.getString("id").equals(id)).size();
	}

	/** 1 未收藏，2 已收藏 */
	private int isCollection(JSONObject u, String type, String id) {
		return u != null && !rows("favorites", f -> f.getString("userId").equals(u.getString("userId")) && f.getString("type").equals(type)
				&& f.getString("id").equals(id)).isEmpty() ? 2 : 1;
	}

	/** 距离（米，整数字符串）；请求没带位置时为空 */
	private static String distance(Map<String, String> p, JSONObject place) {
		double lat1 = d(s(p, "latitude"), 0);
		double lng1 = d(s(p, "longitude"), 0);
		double lat2 = d(place.getString("latitude"), 0);
		double lng2 = d(place.getString("longitude"), 0);
		if (lat1 == 0 || lng1 == 0 || lat2 == 0 || lng2 == 0) {
			return "";
		}
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return String.valueOf(Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))));
	}

	private static Comparator<JSONObject> byDistance() {
		return Comparator.comparing(x -> x.getString("distance").isEmpty() ? Long.MAX_VALUE : Long.parseLong(x.getString("distance")));
	}

	// ---- 公共数据 ----

	private Object ads(Map<String, String> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject ad : t("ads").toJavaList(JSONObject.class)) {
			out.add(obj("id", ad.getString("id"), "name", ad.getString("name"), "imgUrl", ad.getString("imgUrl"),
					"adUrl", "http://www.carservice.example/api/public/adpage.html?id=" + ad.getString("id")));
		}
		return list(out, p);
	}

	private Object appStart() {
		JSONObject r = ok(obj("name", "启动页", "imgUrl", seed.getString("startImg")));
		r.put("startImg", seed.getString("startImg"));
		return r;
	}

	private Object messages(Map<String, String> p) {
		JSONObject u = user(p, false);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : t("messages").toJavaList(JSONObject.class)) {
			boolean read = u != null && !rows("msgRead", r -> r.getString("userId").equals(u.getString("userId")) && r.getString("msgId").equals(m.getString("msgId"))).isEmpty();
			out.add(obj("msgId", m.getString("msgId"), "title", m.getString("title"), "createTime", m.getString("createTime"),
					"content", m.getString("content"), "status", read ? 2 : 1));
		}
		out.sort(newestFirst());
		return list(out, p);
	}

	private Object readMessage(Map<String, String> p) {
		JSONObject u = user(p, true);
		String msgId = s(p, "msgId");
		if (find("messages", "msgId", msgId) == null) {
			throw new ApiError("消息不存在");
		}
		if (rows("msgRead", r -> r.getString("userId").equals(u.getString("userId")) && r.getString("msgId").equals(msgId)).isEmpty()) {
			t("msgRead").add(obj("userId", u.getString("userId"), "msgId", msgId, "readTime", now()));
		}
		return obj("resultCode", 1);
	}

	private Object activities(Map<String, String> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : t("activities").toJavaList(JSONObject.class)) {
			out.add(obj("id", a.getString("id"), "title", a.getString("title"), "img", a.getString("img"),
					"content", "http://www.carwash.example/api/public/activitypage.html?id=" + a.getString("id")));
		}
		return list(out, p);
	}

	private Object share(Map<String, String> p) {
		JSONObject u = user(p, false);
		JSONObject shares = seed.getJSONObject("shares");
		JSONObject chosen = shares.getJSONObject(s(p, "type"));
		JSONObject out = JSON.parseObject((chosen == null ? shares.getJSONObject("4") : chosen).toJSONString());
		out.put("shareLink", "http://www.carwash.example/api/public/download.html" + (u == null ? "" : "?presenter=" + u.getString("phone")));
		return ok(out);
	}

	private JSONObject checkout(JSONObject u) {
		if (u == null) {
			return obj("isVip", 0, "isFuel", 0);
		}
		return obj("isVip", isVip(u), "isFuel", u.getString("cardNo").isEmpty() ? 0 : 1, "vipEndTime", u.getString("vipEndTime"),
				"vipNo", u.getString("vipNo"), "provinceId", u.getString("provinceId"), "province", u.getString("province"), "code", u.getString("code"),
				"carno", u.getString("carno"), "phone", u.getString("phone"), "cardNo", u.getString("cardNo"), "fuleName", u.getString("fuleName"));
	}

	private Object violations(Map<String, String> p) {
		String plate = need(p, "lsnum", "请输入车牌号").toUpperCase();
		JSONObject v = find("violations", "lsnum", plate);
		if (v == null) {
			return list(new ArrayList<>(), p);
		}
		String engine = s(p, "engineno").toUpperCase();
		String frame = s(p, "frameno").toUpperCase();
		if (!engine.isEmpty() && !v.getString("engineno").endsWith(engine) || !frame.isEmpty() && !v.getString("frameno").endsWith(frame)) {
			throw new ApiError("发动机号或车架号不正确");
		}
		return list(v.getJSONArray("records").toJavaList(JSONObject.class), p);
	}

	private JSONObject versionInfo() {
		JSONObject out = JSON.parseObject(version.toJSONString());
		out.put("appFullName", appFullName());
		out.put("downloadUrl", "http://www.updates.example/download/" + appFullName());
		return out;
	}

	private String appFullName() {
		return "car_" + version.getString("versionName") + ".apk";
	}

	/** 下载的安装包：一个只含版本说明的小 zip */
	private byte[] apk() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(versionInfo().toJSONString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	/** 地理编码：按地区名答出坐标，格式同地图服务 */
	private Object geocode(Map<String, String> p) {
		String address = s(p, "address");
		// Only names from the regions table are matched here, by plain substring in either
		// direction, and a match answers that region's one stored point with a fixed precise 0 and
		// confidence 50. The map service's own geocoder resolves full street addresses and scores
		// each match, so every address that names a region here lands on that region's single
		// point.
		for (JSONObject city : t("regions").toJavaList(JSONObject.class)) {
			if (!address.isEmpty() && (address.contains(city.getString("name")) || city.getString("name").contains(address.replace("市", "")))) {
				return obj("status", 0, "result", obj("location", obj("lng", city.getDoubleValue("lng"), "lat", city.getDoubleValue("lat")),
						"precise", 0, "confidence", 50, "level", "城市"));
			}
		}
		return obj("status", 1, "msg", "无相关结果", "results", new JSONArray());
	}

	// ---- 网页 ----

	private Object itemPage(String table, String key, String id, String titleKey, String bodyKey) {
		JSONObject item = find(table, key, id);
		return item == null ? null : html(item.getString(titleKey), item.getString(bodyKey) == null ? "<p>" + item.getString(titleKey) + "</p>" : item.getString(bodyKey));
	}

	private Reply html(String title, String body) {
		for (String key : settings.keySet()) {
			body = body.replace("${" + key + "}", settings.getString(key));
		}
		return Reply.text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body>" + body + "</body></html>");
	}

	// ---- 公用 ----

	private JSONArray t(String name) {
		return tables.computeIfAbsent(name, k -> new JSONArray());
	}

	private JSONObject find(String table, String key, String value) {
		for (Object o : t(table)) {
			if (value != null && value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private List<JSONObject> rows(String table, Predicate<JSONObject> filter) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : t(table)) {
			if (filter.test((JSONObject) o)) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	/** userId 为空时为 null（required 时报“请先登录”）；未知的 userId 报错 */
	private JSONObject user(Map<String, String> p, boolean required) {
		String id = s(p, "userId");
		if (id.isEmpty()) {
			if (required) {
				throw new ApiError("请先登录");
			}
			return null;
		}
		JSONObject u = find("users", "userId", id);
		if (u == null) {
			throw new ApiError("用户不存在，请重新登录");
		}
		return u;
	}

	private JSONObject userOut(JSONObject u) {
		return obj("userId", u.getString("userId"), "phone", u.getString("phone"), "nickname", u.getString("nickname"), "sex", u.getString("sex"),
				"avatarUrl", u.getString("avatarUrl"), "integral", String.valueOf(u.getIntValue("integral")), "money", amount(u.getDoubleValue("money")),
				"isVip", isVip(u));
	}

	private static int isVip(JSONObject u) {
		return u.getString("vipEndTime").compareTo(now()) > 0 ? 1 : 0;
	}

	private JSONObject province(String id) {
		JSONObject province = find("provinces", "id", id);
		if (province == null) {
			throw new ApiError("请选择车牌省份");
		}
		return province;
	}

	private static String phone(Map<String, String> p) {
		String phone = s(p, "phone");
		if (!phone.matches("1\\d{10}")) {
			throw new ApiError("请输入正确的手机号码");
		}
		return phone;
	}

	private String issueCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	private void addIntegral(JSONObject u, int number, String action) {
		u.put("integral", u.getIntValue("integral") + number);
		t("integralLog").add(obj("id", id(), "userId", u.getString("userId"), "action", action, "number", String.valueOf(number), "createTime", now()));
	}

	private void addMoney(JSONObject u, double money, String action) {
		u.put("money", round2(u.getDoubleValue("money") + money));
		t("moneyLog").add(obj("id", id(), "userId", u.getString("userId"), "action", action, "money", amount(money), "createTime", now()));
	}

	private String id() {
		return String.valueOf(++nextId);
	}

	private static Comparator<JSONObject> newestFirst() {
		return Comparator.comparing((JSONObject x) -> x.getString("createTime")).thenComparing(x -> d(x.getString(x.containsKey("id") ? "id" : "msgId"), 0)).reversed();
	}

	/** 列表：带 page 时按页（从 1 起，pageSize 默认 20）；totalCount 为总条数 */
	private static JSONObject list(List<?> all, Map<String, String> p) {
		List<?> data = all;
		if (p.containsKey("page")) {
			int size = (int) d(s(p, "pageSize"), 20);
			size = size > 0 ? size : 20;
			int page = Math.max(1, (int) d(s(p, "page"), 1));
			int from = Math.min(all.size(), (page - 1) * size);
			data = all.subList(from, Math.min(all.size(), from + size));
		}
		return obj("resultCode", 1, "data", new ArrayList<>(data), "totalCount", all.size());
	}

	private static JSONObject ok(Object data) {
		return obj("resultCode", 1, "data", data);
	}

	private static Reply json(Object o) {
		return Reply.text(200, "application/json", JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect));
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static String need(Map<String, String> p, String key, String msg) {
		String v = s(p, key);
		if (v.isEmpty()) {
			throw new ApiError(msg);
		}
		return v;
	}

	private static double d(String v, double def) {
		try {
			return Double.parseDouble(v);
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static double round2(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static String amount(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** 种子里出现的图片地址都答占位图 */
	private void collectImages(Object value) {
		if (value instanceof Map) {
			for (Object v : ((Map<?, ?>) value).values()) {
				collectImages(v);
			}
		} else if (value instanceof List) {
			for (Object v : (List<?>) value) {
				collectImages(v);
			}
		} else if (value instanceof String) {
			Matcher url = IMG_URL.matcher((String) value);
			if (url.matches()) {
				imagePaths.add(url.group(1));
			}
			Matcher src = IMG_SRC.matcher((String) value);
			while (src.find()) {
				imagePaths.add(src.group(1));
			}
		}
	}
}
