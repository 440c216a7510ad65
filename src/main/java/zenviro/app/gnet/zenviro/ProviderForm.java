/*
 * Holds the search form data: each pick list with the JSON text it came from. A list absent from
 * the reply stays null.
 */
package zenviro.app.gnet.zenviro;

public class ProviderForm {
	public String providerTypesJSON, specsJSON, countriesJSON, citiesJSON, areasJSON;
	public ProviderTypeList providerTypes;
	public SpecialtyList specs;
	public CountryList countries;
	public CityList cities;
	public AreaList areas;
}
