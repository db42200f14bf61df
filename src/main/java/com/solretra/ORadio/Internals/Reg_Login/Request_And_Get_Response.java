/*
 * Fetches an XML reply from the app's server through Parse_SH_Geners.fetch_Xml, copies the trimmed
 * text of eight named tags into the static server_Response_* fields of DataEngine_Reg_Login, and
 * returns the result text. Each successful call overwrites all eight fields, so they describe the
 * newest reply.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import com.solretra.ORadio.Internals.Channels_parse_search.Parse_SH_Geners;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Sends a request to the app's server and reads its reply,
 * &lt;response&gt;&lt;requesttype/&gt;&lt;result/&gt;&lt;code/&gt;&lt;description/&gt;&lt;versionresult/&gt;
 * &lt;updateurl/&gt;&lt;displaymsg/&gt;&lt;continuectrl/&gt;&lt;/response&gt;, into the
 * server_Response_* fields of DataEngine_Reg_Login.
 */
public class Request_And_Get_Response {

	private static Request_And_Get_Response obj_Req_Response = null;

	/**
	 * Synchronized so that threads racing on first use all get the same instance.
	 */
	public static synchronized Request_And_Get_Response get_obj_Req_Response() {
		if (obj_Req_Response == null)
			obj_Req_Response = new Request_And_Get_Response();
		return obj_Req_Response;
	}

	/**
	 * Returns the reply's result text, or "Exception" when the request or the reply fails.
	 */
	public String Connect_And_getResult(String arg_Url) {
		Element reply = Parse_SH_Geners.fetch_Xml(arg_Url);
		// A failed fetch leaves the fields holding the previous reply's values.
		if (reply == null)
			return "Exception";
		DataEngine_Reg_Login.server_Response_requestType = get_Value(reply, "requesttype");
		DataEngine_Reg_Login.server_Response_result = get_Value(reply, "result");
		DataEngine_Reg_Login.server_Response_code = get_Value(reply, "code");
		DataEngine_Reg_Login.server_Response_description = get_Value(reply, "description");
		DataEngine_Reg_Login.server_Response_VersionResult = get_Value(reply, "versionresult");
		DataEngine_Reg_Login.server_Response_updateURl = get_Value(reply, "updateurl");
		DataEngine_Reg_Login.server_Response_DisplayMsg = get_Value(reply, "displaymsg");
		DataEngine_Reg_Login.server_Response_ContinueCtrl = get_Value(reply, "continuectrl");
		return DataEngine_Reg_Login.server_Response_result;
	}

	private String get_Value(Element arg_Reply, String arg_Tag) {
		NodeList nodes = arg_Reply.getElementsByTagName(arg_Tag);
		// Takes the first matching tag anywhere under the root; a missing tag gives "", so a reply
		// without a result tag returns "".
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
	}
}
