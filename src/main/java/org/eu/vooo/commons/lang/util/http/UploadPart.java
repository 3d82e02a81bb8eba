package org.eu.vooo.commons.lang.util.http;

import org.apache.http.entity.mime.content.AbstractContentBody;

/**
 * Pairs a multipart body with the form field name it is sent under. Neither field is checked for
 * null here.
 */
public class UploadPart {

	private AbstractContentBody abstractContentBody;

	private String name;

	/**
	 * The no-argument constructor leaves both fields null, so both setters must be called before
	 * the part is used in an upload.
	 */
	public UploadPart() {
	}

	public UploadPart(AbstractContentBody abstractContentBody, String name) {
		this.abstractContentBody = abstractContentBody;
		this.name = name;
	}

	/**
	 * @return the abstractContentBody
	 */
	public AbstractContentBody getAbstractContentBody() {
		return abstractContentBody;
	}

	/**
	 * @param abstractContentBody
	 *            the abstractContentBody to set
	 */
	public void setAbstractContentBody(AbstractContentBody abstractContentBody) {
		this.abstractContentBody = abstractContentBody;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

}
