package com.garlevel.domain;

/**
 * 会员
 */
public class Member {
	private int id;
	private String memcode;
	private String nickname;
	private String userpic;
	private String phone;
	private String email;

	public int getId() {
		return id;
	}

	public String getMemcode() {
		return memcode;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/** 没有头像时为空串 */
	public String getUserpic() {
		return userpic == null ? "" : userpic;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
