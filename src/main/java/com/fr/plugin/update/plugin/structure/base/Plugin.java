/*
 * Holds one plugin's descriptor as read from its plugin.xml. readXML fills the fields one child
 * element at a time, readEncryptXml first turns a descriptor that may be encrypted into plain
 * UTF-8 text, and toJSONObject reports the fields back. The id read from XML drives both
 * getNodeName, the "plugin-<id>" prefix the loader matches lib jars against, and getMarker, which
 * pairs id and version. The folder path is not read from XML; the loader sets it after
 * construction.
 */
package com.fr.plugin.update.plugin.structure.base;

import com.fr.general.DesUtils;
import com.fr.general.FRLogger;
import com.fr.general.IOUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class Plugin implements XMLReadable {
    /**
     * Starts empty rather than null so getNodeName and getMarker can run before readXML sets it;
     * with a blank id getMarker returns null.
     */
    private String id = StringUtils.EMPTY;

    private String name;

    private String version;

    private String envVersion;

    private String nodeName;
    private String requiredJarTime;
    private String price;

    private String vendor;
    private String description;

    private String changeNotes;
    private boolean active;
    private boolean hidden;
    /**
     * 附加前端交互 记录额外js 和 css 文件名
     */
    private List<String> extraInterfaceList = new ArrayList<String>();
    private List<String> extraDesignInterfaceList = new ArrayList<String>();
    private List<String> extraReportInterfaceList = new ArrayList<String>();
    private List<String> extraFormInterfaceList = new ArrayList<String>();
    private List<String> extraPlatformInterfaceList = new ArrayList<String>();
    private List<String> extraChartInterfaceList = new ArrayList<String>();
    private List<String> extraChartDesignInterfaceList = new ArrayList<String>();
    /**
     * Separator used by toJSONObject to flatten each extra-interface list into one string.
     */
    private final static String COMMA = ",";
    /**
     * 环境变量目录路径或installHome路径
     */
    private String folderPath;

    Plugin(String nodeName) {
        this.nodeName = nodeName;
    }

    void setActiveWithoutEvent(boolean activeWithoutEvent) {
        this.active = activeWithoutEvent;
    }

    boolean isHidden() {
        return hidden;
    }

    String getVendor() {
        return vendor;
    }

    void setVendor(String vendor) {
        this.vendor = vendor;
    }

    String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    String getChangeNotes() {
        return changeNotes;
    }

    void setChangeNotes(String changeNotes) {
        this.changeNotes = changeNotes;
    }

    String getNodeName() {
        // Built from the id, not from the stored nodeName: id "abc" gives "plugin-abc", and
        // PluginLoader then picks jars whose names start with "plugin-abc-".
        return StableUtils.join(new String[]{"plugin", this.id}, "-");
    }

    JSONObject toJSONObject() {
        // Keys are the lower-case names used in the descriptor, and each list becomes one
        // comma-joined string. A JSONException is logged and whatever was already put is returned.
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
            jo.put("name", name);
            jo.put("version", version);
            jo.put("envversion", envVersion);
            jo.put("description", description);
            jo.put("changenotes", changeNotes);
            jo.put("vendor", vendor);
            jo.put("price", price);

            jo.put("jartime", requiredJarTime);
            jo.put("active", active);

            jo.put("extra", StableUtils.join(this.extraInterfaceList, COMMA));
            jo.put("report", StableUtils.join(this.extraReportInterfaceList, COMMA));
            jo.put("form", StableUtils.join(this.extraFormInterfaceList, COMMA));
            jo.put("design", StableUtils.join(this.extraDesignInterfaceList, COMMA));
            jo.put("platform", StableUtils.join(this.extraPlatformInterfaceList, COMMA));
            jo.put("chart", StableUtils.join(this.extraChartInterfaceList, COMMA));
            jo.put("chartdesign", StableUtils.join(this.extraChartDesignInterfaceList, COMMA));
        } catch (JSONException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }

        return jo;
    }


    /**
     * 读取插件配置
     *
     * @param reader 读取器
     */

    public void readXML(XMLableReader reader) {

        // Called once per node while parsing; only child nodes of the root are handled, so the
        // root element itself passes through untouched.
        if (!reader.isChildNode()) {
            return;
        }

        String tagName = reader.getTagName();


        // Unknown tags are ignored, and any error while reading one value leaves that field as it
        // was and parsing goes on.
        try {
            if ("id".equals(tagName)) {
                this.id = reader.getElementValue();
            } else if ("name".equals(tagName)) {
                name = reader.getElementValue();
            } else if ("active".equals(tagName)) {
                // Only the exact text "yes" gives true; "Yes", "true" or an empty value give
                // false.
                active = "yes".equals(reader.getElementValue());
            } else if ("hidden".equals(tagName)) {
                hidden = "yes".equals(reader.getElementValue());
            } else if ("version".equals(tagName)) {
                version = reader.getElementValue();
            } else if ("env-version".equals(tagName)) {

                this.envVersion = reader.getElementValue();
            } else if ("vendor".equals(tagName)) {

                vendor = reader.getElementValue();
            } else if ("description".equals(tagName)) {

                description = reader.getElementValue();
            } else if ("change-notes".equals(tagName)) {

                changeNotes = reader.getElementValue();
            } else if ("jartime".equals(tagName)) {

                this.requiredJarTime = reader.getElementValue();
            } else if ("price".equals(tagName)) {

                this.price = reader.getElementValue();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 读取插件配置xml,内容加密时先解密
     *
     * @param inputStream inputStream
     * @return 返回
     * @throws Exception Exception
     */

    InputStream readEncryptXml(InputStream inputStream) throws Exception {
        // Reads the whole stream into memory as UTF-8 text so the marker tag can be searched
        // before parsing.
        String xml = IOUtils.inputStream2String(inputStream, "UTF-8");
        // A blank descriptor is passed through unchanged, which yields an empty stream.
        if (StringUtils.isNotBlank(xml) && xml.contains("<FREncrypted>")) {
            // Every occurrence of the marker tag is stripped, and the remaining text is
            // hex-decoded and decrypted by DesUtils. Plain descriptors skip this step.
            xml = DesUtils.decodeWithHex(xml.replaceAll("<FREncrypted>", ""));
        }
        return new ByteArrayInputStream(xml.getBytes("UTF-8"));
    }

    String getId() {
        return this.id;
    }

    String getFolderPath() {
        return this.folderPath;
    }

    void setFolderPath(String path) {
        this.folderPath = path;
    }

    /**
     * Null when the id is blank, because PluginMarker.create rejects blank ids; a blank version
     * becomes "0" inside the marker.
     */
    PluginMarker getMarker() {
        return PluginMarker.create(this.id, this.version);
    }

    public String getName() {
        return this.name;
    }

    public String getEnvVersion() {
        return envVersion;
    }

    public void setEnvVersion(String envVersion) {
        this.envVersion = envVersion;
    }


}
