// Stand-in for the Facebook Graph behind the SDK 3.x stand-ins: one local account and a small
// in-memory graph, no network. It answers me, me/friends, me/invitable_friends,
// me/ids_for_business, photo upload (me/photos) and the uploaded photo objects, me/scores,
// me/achievements, app requests (GET an id gives {"id", "from": {"id"}}; DELETE removes it) and
// the two dialogs (apprequests, Open Graph share). Every request and dialog is recorded in calls.
// Default data: a fixed test user, two friends, two invitable friends, one app request from the
// first friend. Not the maker's code.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalGraph {

	private static String userId = "100000000000001";
	private static String firstName = "Test";
	private static String lastName = "User";
	/** MM/dd/yyyy, as the Graph gives it. */
	private static String birthday = "07/14/1990";

	/** Ids of the account's friends (me/friends); a test may change the list. */
	public static final List<String> friends =
			new ArrayList<String>(Arrays.asList("100000000000002", "100000000000003"));
	/** Ids of the account's invitable friends (me/invitable_friends); a test may change the list. */
	public static final List<String> invitableFriends =
			new ArrayList<String>(Arrays.asList("100000000000004", "100000000000005"));
	/** App requests: request id to the sender's id; a test may add one. */
	public static final Map<String, String> appRequests = new LinkedHashMap<String, String>();
	/** Record of every request and dialog: "METHOD path key=value&key=value" (keys sorted). */
	public static final List<String> calls = new ArrayList<String>();
	/** Scores posted to me/scores: account id to the score text as sent. */
	public static final Map<String, String> scores = new HashMap<String, String>();

	private static final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
	private static final Set<String> achievements = new HashSet<String>();
	private static long lastId = 500000000000000L;

	static {
		appRequests.put("900000000000001", "100000000000002");
	}

	private LocalGraph() {
	}

	/** Sets the local account that sessions open for; birthday is MM/dd/yyyy (or null). */
	public static void setAccount(String id, String first, String last, String birthdayMMddyyyy) {
		userId = id;
		firstName = first;
		lastName = last;
		birthday = birthdayMMddyyyy;
	}

	/**
	 * Completes a dialog at once and gives its result bundle: for "apprequests" a new app request
	 * ("request") sent to each id of the "suggestions" (or "to") list, as "to[0]", "to[1]", ...;
	 * for a share, "completionGesture" and "postId".
	 */
	public static Bundle answerDialog(String method, Bundle parameters) {
		record("DIALOG", method, parameters);
		Bundle values = new Bundle();
		if ("apprequests".equals(method)) {
			String requestId = newId();
			appRequests.put(requestId, userId);
			values.putString("request", requestId);
			String to = parameters.getString("suggestions", parameters.getString("to", ""));
			int i = 0;
			for (String id : to.split(",")) {
				if (id.length() > 0) {
					values.putString("to[" + i + "]", id);
					i++;
				}
			}
		}
		else {
			values.putString("completionGesture", "post");
			values.putString("postId", userId + "_" + newId());
		}
		return values;
	}

	static String accessToken() {
		return "local-token-" + userId;
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static void record(String method, String path, Bundle parameters) {
		StringBuilder line = new StringBuilder(method).append(' ').append(path);
		String separator = " ";
		for (String key : new TreeSet<String>(parameters.keySet())) {
			Object value = parameters.get(key);
			if (value instanceof Bitmap) {
				value = "bitmap " + ((Bitmap) value).getWidth() + "x" + ((Bitmap) value).getHeight();
			}
			line.append(separator).append(key).append('=').append(value);
			separator = "&";
		}
		calls.add(line.toString());
	}

	static Response answer(Request request) {
		if (request.session == null || !request.session.isOpened()) {
			return error(2500, "An active access token must be used");
		}
		String path = request.graphPath.startsWith("/") ? request.graphPath.substring(1) : request.graphPath;
		Bundle parameters = request.parameters;
		try {
			JSONObject result = null;
			if (request.httpMethod == HttpMethod.GET) {
				if (path.equals("me")) {
					result = new JSONObject().put("id", userId).put("first_name", firstName)
							.put("last_name", lastName).put("name", firstName + " " + lastName)
							.put("birthday", birthday);
				}
				else if (path.equals("me/friends")) {
					result = idList(friends);
				}
				else if (path.equals("me/invitable_friends")) {
					result = idList(invitableFriends);
				}
				else if (path.equals("me/ids_for_business")) {
					result = idList(Arrays.asList(userId));
				}
				else if (appRequests.containsKey(path)) {
					result = new JSONObject().put("id", path)
							.put("from", new JSONObject().put("id", appRequests.get(path)));
				}
				else {
					result = objects.get(path);
				}
			}
			else if (request.httpMethod == HttpMethod.POST) {
				if (path.equals("me/photos")) {
					String id = newId();
					objects.put(id, new JSONObject().put("id", id)
							.put("source", "https://graph.facebook.com/" + id + "/picture")
							.put("link", "https://graph.facebook.com/" + id));
					result = new JSONObject().put("id", id);
				}
				else if (path.equals("me/scores")) {
					scores.put(userId, parameters.getString("score"));
					result = new JSONObject().put("success", true);
				}
				else if (path.equals("me/achievements")) {
					if (!achievements.add(parameters.getString("achievement"))) {
						return error(3501, "achievement already granted");
					}
					result = new JSONObject().put("id", newId());
				}
			}
			else if (appRequests.remove(path) != null || objects.remove(path) != null) {
				result = new JSONObject().put("success", true);
			}
			if (result == null) {
				return error(100, "unknown " + request.httpMethod + " " + path);
			}
			return new Response(GraphObject.Factory.create(result), null);
		} catch (JSONException e) {
			return error(100, e.getMessage());
		}
	}

	private static JSONObject idList(List<String> ids) throws JSONException {
		JSONArray data = new JSONArray();
		for (String id : ids) {
			data.put(new JSONObject().put("id", id));
		}
		return new JSONObject().put("data", data);
	}

	private static Response error(int code, String message) {
		return new Response(null, new FacebookRequestError(code, message));
	}

	private static String newId() {
		lastId++;
		return String.valueOf(lastId);
	}
}
