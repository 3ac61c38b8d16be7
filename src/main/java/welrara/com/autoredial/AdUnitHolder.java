/*
 * Supplies the fixed ad unit id string that the main screen's banner ad is loaded with.
 */
package welrara.com.autoredial;

public class AdUnitHolder {

	private final String adUnitId;
	public AdUnitHolder(){
		adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	}

	public String getAdUnitId(){
		return  adUnitId;
	}

}
