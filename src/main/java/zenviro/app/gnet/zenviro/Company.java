/*
 * Holds company details from a company info reply: Arabic and English texts in pairs, contact data
 * and its branches, with json keeping the whole reply text.
 */
package zenviro.app.gnet.zenviro;

public class Company {
	public String nameAR, nameEN, cityAR, cityEN, countryAR, countryEN;
	public String contactInfo1AR, contactInfo1EN, contactInfo2AR, contactInfo2EN;
	public String contactInfo3AR, contactInfo3EN, contactInfo4AR, contactInfo4EN;
	/**
	 * After parsing, hotline holds numbers joined by commas, so 06-5000000/079 becomes
	 * 06,5000000,079.
	 */
	public String email, onlineSystemLink, website, hotline, latitude, longitude;
	public BranchList branchList;
	public String json;

	public void setJSON(String json) {
		this.json = json;
	}
}
