/*
 * The server stand-in's API methods for the vehicle screens (see StubServer): the command state
 * of the tracker and the car console (vehicle_status: per imei) and the commands relayed to them
 * (vehicle_instructions, which the signed command page lists), the car catalogue the console's
 * brand, series and model are chosen from (vehicle_carTypes: brands under pNo "0", each series or
 * model under its parent's carTypeNo), and the parking lock's state (vehicle_parkingLocks: per
 * imei).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class VehicleMethods {
    /** Each command: its insType, the flag that offers it, and the state field it sets and to what. */
    private static final String[][] COMMANDS = {
            {"setDefence", "setFortifyShow", "fortifyStatus", "1"},
            {"cancelDefence", "cancelFortifyShow", "fortifyStatus", "0"},
            {"interruptOilAndElect", "oilEleShow", "oilEleStatus", "1"},
            {"recoveryOilAndElect", "oilEleShow", "oilEleStatus", "0"},
            {"findCar", "findCarShow", null, null}};

    static void register(final StubServer s) {
        s.method("jimi.smarthome.device.status.get", (p, user) -> status(s, p, user));
        // 指令经服务器到设备，设备照做（寻车只鸣笛）；取电压时设备报上它的电压
        s.method("jimi.smarthome.device.status.instruct.send", (p, user) -> {
            JsonObject status = status(s, p, user);
            String type = Methods.required(p, "insType");
            if (type.equals("powerValue")) {
                status.add("powerValue", status.get("voltage"));
            } else {
                String[] command = command(type);
                if (command == null || !"1".equals(text(status, command[1]))) {
                    throw new StubServer.ApiError(1003, "设备不支持该指令");
                }
                if (command[2] != null) {
                    status.addProperty(command[2], command[3]);
                }
            }
            JsonObject sent = new JsonObject();
            sent.add("imei", status.get("imei"));
            sent.addProperty("insType", type);
            sent.addProperty("insName", p.get("insName"));
            sent.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.table("vehicle_instructions").add(sent);
            return "";
        });
        // 指令页（DirectiveActivity 的网页）：签名对、设备是登录用户的，列出发给设备的指令
        s.pages.put("jimi.smarthome.instruct.page", (p, contentType, body) -> {
            JsonObject user = s.find("users", "accessToken", String.valueOf(p.get("accessToken")));
            JsonObject device;
            try {
                if (user == null || !StubServer.sign(p).equals(p.get("sign"))) {
                    return null;
                }
                device = DeviceMethods.device(s, p, user);
            } catch (StubServer.ApiError e) {
                return null;
            }
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                    .append(text(device, "deviceName")).append("</h3><ul>");
            for (JsonElement e : s.table("vehicle_instructions")) {
                if (text(e.getAsJsonObject(), "imei").equals(text(device, "imei"))) {
                    html.append("<li>").append(text(e.getAsJsonObject(), "time")).append(" ").append(text(e.getAsJsonObject(), "insName")).append("</li>");
                }
            }
            return html.append("</ul></body></html>").toString();
        });
        s.method("jimi.smarthome.device.queryCarTypeMaster", (p, user) -> carTypes(s, "0"));
        s.method("jimi.smarthome.device.queryCarTypeByPNo", (p, user) -> carTypes(s, Methods.required(p, "pNo")));
        // 品牌、车系、车款须一级属于上一级；记到设备上，名称如选择列表中所示
        s.method("jimi.smarthome.device.updateCarType", (p, user) -> {
            JsonObject device = DeviceMethods.owned(s, p, user);
            JsonObject master = carType(s, Methods.required(p, "masterNo"), "0");
            JsonObject serial = carType(s, Methods.required(p, "serialNo"), p.get("masterNo"));
            JsonObject model = carType(s, Methods.required(p, "carTypeNo"), p.get("serialNo"));
            device.addProperty("masterNo", p.get("masterNo"));
            device.add("masterName", master.get("carTypeName"));
            device.addProperty("serialNo", p.get("serialNo"));
            device.addProperty("serialName", text(serial, "typeName") + text(serial, "carTypeName"));
            device.addProperty("carTypeNo", p.get("carTypeNo"));
            device.addProperty("carTypeName", text(model, "typeName") + text(model, "carTypeName"));
            return "";
        });
        // 车位锁：锁的记录加上设备的电量与在线状态
        s.method("jimi.smarthome.device.parkingLock.newInfo", (p, user) -> {
            JsonObject device = DeviceMethods.device(s, p, user);
            JsonObject lock = s.find("vehicle_parkingLocks", "imei", text(device, "imei"));
            if (lock == null) {
                throw new StubServer.ApiError(1003, "设备不是车位锁");
            }
            JsonObject out = lock.deepCopy();
            out.add("electQuantity", device.get("electQuantity"));
            out.add("status", device.get("status"));
            return out;
        });
    }

    private static JsonObject status(StubServer s, Map<String, String> p, JsonObject user) throws StubServer.ApiError {
        JsonObject status = s.find("vehicle_status", "imei", text(DeviceMethods.device(s, p, user), "imei"));
        if (status == null) {
            throw new StubServer.ApiError(1003, "设备不支持指令");
        }
        return status;
    }

    private static String[] command(String type) {
        for (String[] command : COMMANDS) {
            if (command[0].equals(type)) {
                return command;
            }
        }
        return null;
    }

    private static JsonArray carTypes(StubServer s, String pNo) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("vehicle_carTypes")) {
            if (text(e.getAsJsonObject(), "pNo").equals(pNo)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject carType(StubServer s, String no, String pNo) throws StubServer.ApiError {
        for (JsonElement e : carTypes(s, pNo)) {
            if (text(e.getAsJsonObject(), "carTypeNo").equals(no)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(1003, "车型信息有误");
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
