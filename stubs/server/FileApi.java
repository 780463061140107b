// Stand-in for the app's backend server: uploaded files kept in memory and served back by id, launch ads and the version check.
package server;

import static server.BackendServer.map;
import static server.BackendServer.ok;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import server.BackendServer.Fail;
import server.BackendServer.Raw;
import server.BackendServer.Req;

class FileApi {

	static void register(BackendServer s) {
		s.on("POST", "/api/file", FileApi::upload);
		s.on("POST", "/api/uploadFile", FileApi::upload);
		s.on("GET", "/api/file/([^/]+)", r -> file(r, r.g(1)));
		s.on("GET", "/api/getFile", r -> file(r, r.p("md5")));
		s.on("GET", "/api/launch_ad", FileApi::launchAd);
		s.on("GET", "/api/check_version", FileApi::checkVersion);
	}

	/** Multipart part "file"; data is the new id, the 32-char md5 of the bytes. */
	static Object upload(Req r) throws Exception {
		r.auth();
		byte[] bytes = r.files.containsKey("file") ? r.files.get("file")
				: r.files.isEmpty() ? null : r.files.values().iterator().next();
		if (bytes == null || bytes.length == 0) {
			throw new Fail(4000, "no file");
		}
		String id = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		r.store.files.put(id, bytes);
		return ok(id);
	}

	/** The bytes of a file (?size= asks for a thumbnail; the original is sent). */
	static Object file(Req r, String id) {
		byte[] b = r.store.files.get(id);
		if (b == null) {
			throw new Fail(4004, "no such file");
		}
		String type = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "image/png"
				: b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg"
						: b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' ? "image/gif"
								: "application/octet-stream";
		return new Raw(b, type);
	}

	static Object launchAd(Req r) {
		if (r.store.launchAds.isEmpty()) {
			throw new Fail(6050, "no ad");
		}
		List<Object> ads = new ArrayList<Object>();
		for (JsonObject ad : r.store.launchAds) {
			ads.add(map("img_url", r.url(Store.str(ad, "img"))));
		}
		return ok(ads);
	}

	/**
	 * The newest version above ?client_version= as a one-entry list, or data null when the client is
	 * current (the app reads data[0] of any list it gets).
	 */
	static Object checkVersion(Req r) {
		int client = Store.toInt(r.p("client_version"), 0);
		JsonObject best = null;
		for (JsonObject v : r.store.versions) {
			int n = v.get("version").getAsInt();
			if (n > client && (best == null || n > best.get("version").getAsInt())) {
				best = v;
			}
		}
		if (best == null) {
			return ok(null);
		}
		List<Object> out = new ArrayList<Object>();
		out.add(map("version", Store.str(best, "version"), "url", r.url(Store.str(best, "url"))));
		return ok(out);
	}
}
