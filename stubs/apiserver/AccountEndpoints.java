// Stand-in part: the account endpoints of the API server stand-in (ApiServer), called through
// network/AccountApi and rest/api/AccountApi: sign-up, sign-in, sign-out, the profile, linked
// provider accounts and the messaging identity token. Sign-in is a plain stand-in: it keeps the
// accounts made through it and refuses a wrong password; a provider's token is taken as the
// provider account's id without asking the provider, and a network account that has no user
// yet comes back with what the network knows of the person (ApiData.providerPeople). It also
// keeps each user's to-do list ids for the app's to-do sync (GET/POST /ua/v1/todos/), and changes
// the password of a user's own account when told the current one.
//
// The credentials part is a JSON object or a query string holding email and password, or a
// provider's access_token or token (and secret), with an optional email. Sign-in answers
// {"data": {"gbst": ..., "user": {user}}}; no account gives 404 does_not_exist with
// "initial_data", a wrong password 401 not_authorized, a taken account 409 already_exists.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;
import apiserver.ApiServer.Part;

import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.route;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register() {
        route("POST", "/ua/v1/user/", AccountEndpoints::createUser);
        route("POST", "/ua/v1/login/", AccountEndpoints::login);
        route("POST", "/ua/v1/logout/", AccountEndpoints::logout);
        route("GET", "/ua/v1/profile/", call -> obj("data", call.user().json()));
        route("PUT", "/api/profiles/{user_id}/", AccountEndpoints::saveProfile);
        route("DELETE", "/ua/v1/profile/", AccountEndpoints::deleteProfile);
        route("POST", "/ua/v1/profile/account/", AccountEndpoints::link);
        route("DELETE", "/ua/v1/profile/account/", AccountEndpoints::unlink);
        route("POST", "/ua/v1/profile/account/gb/json/", AccountEndpoints::changePassword);
        route("POST", "/ua/v1/layer-auth/", AccountEndpoints::identityToken);
        route("GET", "/ua/v1/todos/", AccountEndpoints::todoLists);
        route("POST", "/ua/v1/todos/", AccountEndpoints::addTodoLists);
    }

    private static Object createUser(Call call) {
        ApiData data = call.data();
        String provider = call.required("provider");
        Credentials credentials = new Credentials(call);
        if (credentials.find(data, provider) != null) {
            throw new ApiError(409, "already_exists", "An account with these credentials exists");
        }
        ApiData.User user = data.addUser(call.required("firstName"), call.required("lastName"));
        String gender = call.param("gender");
        user.gender = gender == null || "not_specified".equals(gender) ? "unspecified" : gender;
        user.email = credentials.email;
        user.avatar = storeImage(call, "avatar", user);
        user.cover = storeImage(call, "cover", user);
        data.addAccount(user, provider, credentials.uuid, credentials.email, credentials.password);
        return signIn(data, user);
    }

    private static Object login(Call call) {
        ApiData data = call.data();
        String provider = call.required("provider");
        Credentials credentials = new Credentials(call);
        ApiData.Account account = credentials.find(data, provider);
        if (account == null) {
            ApiData.ProviderPerson person = data.providerPeople.get(provider + ":" + credentials.uuid);
            throw new ApiError(404, "does_not_exist", "No account for these credentials",
                    "initial_data", person == null ? obj("email", credentials.email)
                            : obj("email", credentials.email, "first_name", person.firstName,
                            "last_name", person.lastName, "avatar", ApiServer.mediaUrl(person.avatar)));
        }
        if (credentials.password != null) {
            if (!credentials.password.equals(account.password)) {
                throw new ApiError(401, "not_authorized", "Wrong email or password");
            }
            // An account signing in by password has one provider name: the one the app uses.
            account.provider = provider;
        }
        return signIn(data, account.user);
    }

    private static Object logout(Call call) {
        call.user();
        call.data().sessions.remove(call.token());
        return obj("status", "ok");
    }

    /**
     * Saves the parts sent and answers the whole profile, unwrapped; the path names the user's
     * new id.
     */
    private static Object saveProfile(Call call) {
        ApiData.User user = call.user();
        if (!String.valueOf(user.newId).equals(call.param("user_id"))) {
            throw new ApiError(403, "not_authorized", "Not this user's profile");
        }
        user.firstName = text(call, "first_name", user.firstName);
        user.lastName = text(call, "last_name", user.lastName);
        user.phoneNumber = text(call, "phone_number", user.phoneNumber);
        user.gender = text(call, "gender", user.gender);
        String avatar = storeImage(call, "avatar", user);
        user.avatar = avatar != null ? avatar : user.avatar;
        Part appProfile = call.parts.get("app_profile");
        if (appProfile != null) {
            JsonObject profile = JsonParser.parseString(appProfile.text()).getAsJsonObject();
            user.company = text(profile, "company", user.company);
            user.position = text(profile, "position", user.position);
            user.website = text(profile, "website", user.website);
            user.contactEmail = text(profile, "contact_email", user.contactEmail);
        }
        return user.json();
    }

    private static Object deleteProfile(Call call) {
        call.data().deleteUser(call.user());
        return obj("status", "ok");
    }

    private static Object link(Call call) {
        ApiData data = call.data();
        ApiData.User user = call.user();
        String provider = call.required("provider");
        Credentials credentials = new Credentials(call);
        ApiData.Account account = credentials.find(data, provider);
        if (account != null && account.user != user) {
            throw new ApiError(409, "already_exists", "The account is linked to another user");
        }
        if (account == null) {
            account = data.addAccount(user, provider, credentials.uuid, credentials.email,
                    credentials.password);
        }
        return obj("data", account.json());
    }

    private static Object unlink(Call call) {
        ApiData.User user = call.user();
        String provider = call.required("provider");
        String uuid = call.required("uuid");
        for (ApiData.Account account : user.accounts) {
            if (account.provider.equals(provider) && account.uuid.equals(uuid)) {
                user.accounts.remove(account);
                return obj("data", account.json());
            }
        }
        throw new ApiError(404, "does_not_exist", "No such linked account");
    }

    /**
     * Changes the password of the user's own account ({"password": current, "new_password": new});
     * a wrong current password is refused.
     */
    private static Object changePassword(Call call) {
        ApiData.User user = call.user();
        JsonObject body = call.json();
        for (ApiData.Account account : user.accounts) {
            if (account.password != null) {
                if (!body.has("password") || !account.password.equals(body.get("password").getAsString())) {
                    throw new ApiError(401, "not_authorized", "Wrong password");
                }
                if (!body.has("new_password") || body.get("new_password").getAsString().isEmpty()) {
                    throw new ApiError(400, "invalid_input", "new_password is required");
                }
                account.password = body.get("new_password").getAsString();
                return obj("status", "ok");
            }
        }
        throw new ApiError(404, "does_not_exist", "No password account");
    }

    /**
     * The user's to-do lists that reached the server after "since" (milliseconds), with the
     * server's time to ask from next.
     */
    private static Object todoLists(Call call) {
        ApiData.User user = call.user();
        String sinceParam = call.param("since");
        long since = sinceParam == null ? 0 : Long.parseLong(sinceParam);
        List<JsonElement> ids = new ArrayList<>();
        for (Map.Entry<String, Long> list : user.todoLists.entrySet()) {
            if (list.getValue() > since) {
                ids.add(new JsonPrimitive(list.getKey()));
            }
        }
        return obj("data", ids, "server_time", System.currentTimeMillis());
    }

    /**
     * Keeps the to-do lists sent ({"data": [ids]}) that the server doesn't have yet.
     */
    private static Object addTodoLists(Call call) {
        ApiData.User user = call.user();
        for (JsonElement id : call.json().getAsJsonArray("data")) {
            user.todoLists.putIfAbsent(id.getAsString(), System.currentTimeMillis());
        }
        return obj("status", "ok");
    }

    /**
     * The messaging SDK's identity token for the signed-in user, by the legacy id that the app
     * sends and messaging knows the user by, and the nonce of its challenge.
     */
    private static Object identityToken(Call call) {
        ApiData.User user = call.user();
        JsonObject body = call.json();
        String userId = String.valueOf(user.id);
        if (body.has("user_id") && !userId.equals(body.get("user_id").getAsString())) {
            throw new ApiError(403, "not_authorized", "Not the signed-in user");
        }
        if (!body.has("nonce")) {
            throw new ApiError(400, "invalid_input", "nonce is required");
        }
        return obj("identity_token", IdentityTokens.issue(userId, body.get("nonce").getAsString()));
    }

    private static JsonObject signIn(ApiData data, ApiData.User user) {
        return obj("data", obj("gbst", data.startSession(user), "user", user.json()));
    }

    private static String storeImage(Call call, String name, ApiData.User user) {
        Part part = call.parts.get(name);
        return part == null || part.bytes.length == 0 ? null
                : call.data().store(name + "-" + user.id + "-" + call.data().media.size() + ".jpg", part);
    }

    private static String text(Call call, String name, String current) {
        return call.parts.containsKey(name) ? call.param(name) : current;
    }

    private static String text(JsonObject object, String name, String current) {
        JsonElement value = object.get(name);
        return value == null ? current : value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * The credentials part read: email and password, or a provider's token; uuid is what the
     * account is found by (the lowercased email, or the token).
     */
    private static final class Credentials {
        final String email;
        final String password;
        final String uuid;

        Credentials(Call call) {
            String text = call.required("credentials").trim();
            Map<String, String> values = new HashMap<>();
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    values.put(entry.getKey(), entry.getValue().getAsString());
                }
            } else {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            email = values.get("email");
            password = values.get("password");
            String token = values.containsKey("access_token") ? values.get("access_token") : values.get("token");
            uuid = password != null && email != null ? email.toLowerCase() : token;
            if (uuid == null || uuid.isEmpty() || password != null && password.isEmpty()) {
                throw new ApiError(400, "invalid_input", "Credentials need an email and password or a token");
            }
        }

        ApiData.Account find(ApiData data, String provider) {
            return password != null ? data.findPasswordAccount(email) : data.findAccount(provider, uuid);
        }
    }
}
