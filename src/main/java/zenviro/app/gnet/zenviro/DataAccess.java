/*
 * Fetches data from a remote service and turns its JSON replies into app model objects. A caller
 * first constructs it with a Context, which picks language-specific "all" labels and points the
 * shared static Connector.serverAddr at the selected server. The caller then calls getData with a
 * service name; getData posts the request, unwraps the reply's payload field and hands it to the
 * JSONObject overload of parseObject. That overload reads single objects directly, and for list
 * services it pulls out the named array and passes it to the JSONArray overload, which builds the
 * list types. Parsing failures are swallowed, so callers receive null, a partly filled object or a
 * shorter list rather than an exception.
 */
package zenviro.app.gnet.zenviro;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataAccess {  	
	
	/**
	 * Service names double as the switch keys in both parseObject overloads, so they must stay
	 * compile-time constants for the case labels to compile.
	 */
	public static final String loginService 			= "LoginCMD";
	public static final String submitGPSService			= "SubmitGPSLocationCMD";
	public static final String providerSearchService 	= "GetNetworkProviderListCMD";
	public static final String providerFormService 		= "GetNetworkProviderFormCMD";
	public static final String providerTypeService		= "GetNetworkProviderTypesCMD";
	public static final String specialtyService			= "GetDocSpecialtiesCMD";
	public static final String countryService			= "GetCountryCMD";
	public static final String cityService				= "GetCityCMD";
	public static final String areaService				= "GetAreaCMD";	
	public static final String companyInfoService		= "GetCompanyInfoCMD";
	
	/**
	 * Labels for the synthetic first entry that the array parser puts at the head of area, city,
	 * specialty and provider-type lists; the constructor picks them by language.
	 */
	private String allProvidersSTR, allSpecSTR, allCitiesSTR, allAreasSTR;
	
	public DataAccess(Context context) {		
		// The lang setting must parse as an int or the constructor throws. A value of 0 selects
		// the English labels and 1 the Arabic ones; any other value leaves all four labels
		// unassigned.
		int lang =  Integer.parseInt(new LocalData(context).getSetting("lang"));
		// Connector.serverAddr is static, so building any DataAccess repoints every later request
		// at the currently selected server; construct it after the server choice changes.
		Connector.serverAddr = Helpers.getSelectedServerAddr(context);
		
		if (lang == 0) {
			allCitiesSTR = context.getResources().getString(R.string.all_cities_en);
			allAreasSTR = context.getResources().getString(R.string.all_areas_en);
			allProvidersSTR = context.getResources().getString(R.string.all_providers_en);
			allSpecSTR = context.getResources().getString(R.string.all_spec_en);
		} else if (lang == 1) {
			allCitiesSTR = context.getResources().getString(R.string.all_cities_ar);
			allAreasSTR = context.getResources().getString(R.string.all_areas_ar);
			allProvidersSTR = context.getResources().getString(R.string.all_providers_ar);
			allSpecSTR = context.getResources().getString(R.string.all_spec_ar);
		}				
	}	

	/**
	 * Returns the literal ERR_SVC_UNAVAILABLE when the connector reports it, the parsed model when
	 * the reply has a usable payload, and null otherwise. The service name, not methodName,
	 * selects the parser, and the cache flag is always true.
	 */
	protected Object getData(String service, String params, String methodName) {
		Object out = null;
		String rawData = "";

		// A failed post is swallowed and leaves rawData empty; the JSONObject constructor then
		// throws on it, and the outer catch turns that into a null result.
		try {
			rawData = new Connector().postData(service, params, methodName);
		} catch (Exception e) {}	        
	        
        if (rawData.equals("ERR_SVC_UNAVAILABLE")) {   
        	out = "ERR_SVC_UNAVAILABLE";
        	
        } else {
        	JSONObject jsonObj = null; 
        	JSONObject jsonObjBody = null;
        	
			try {				
				jsonObj = new JSONObject(rawData);
								
				String payloadStr = "";
				if (jsonObj.has("payload")) {		    					
					try {
						// The payload arrives as a string holding JSON text. Escaped quotes are
						// unescaped first, so a backslash-quote pair around each key becomes a
						// plain quote before parsing.
						payloadStr = jsonObj.getString("payload").replace("\\\"", "\"");
						jsonObjBody = new JSONObject(payloadStr);
					} catch (Exception e) {
						// If the unescaped text does not parse, the payload string is tried
						// exactly as it came.
						try {							
							jsonObjBody = new JSONObject(jsonObj.getString("payload"));
						} catch (Exception ee) {}
					}
					// A reply without a payload field, or with one that parses neither way, yields
					// null.
					if (jsonObjBody != null) {		
						out = parseObject(jsonObjBody, service, true);
					}
				} 
			} catch (Exception e) {
				
			}
        }  
		return out;
	}	
	
	/**
	 * Dispatches on methodName. Login, GPS, provider-form and company replies are read from the
	 * object itself, while each list service extracts one named array and delegates to the
	 * JSONArray overload, always passing true for initCache there. An unknown name returns null.
	 */
	public Object parseObject(JSONObject jsonObj, String methodName, boolean initCache) {
		Object out = null;
		
		JSONArray jsonArray = null;

		
		switch (methodName) {
			case DataAccess.loginService :
				// out is set before any field is read, so a missing key still returns a Provider;
				// a missing status also leaves the name unread.
				Provider provider = new Provider();
				out = provider;
			    try {
					provider.auth = jsonObj.getString("status");					
					provider.name = jsonObj.getString("name");			
			    } catch (Exception e) {}
			    
			    break;
			    
			case DataAccess.submitGPSService :
			    try {
					// Returns the status string, or null when the key is absent.
					out = jsonObj.getString("status");
			    } catch (Exception e) {}
			    
			    break;
			    
			case DataAccess.providerSearchService :	 
				try {					
					// A missing provider_list leaves jsonArray null and the result null rather
					// than an empty list; the other list cases below behave the same way.
					jsonArray = jsonObj.getJSONArray("provider_list");									
				} catch (Exception e) {}			
				if (jsonArray != null) {					
					out = parseObject(jsonArray, methodName, true);
				}
				
				break;
  
			case DataAccess.areaService :	 	 			
				try {					
					jsonArray = jsonObj.getJSONArray("area_list");									
				} catch (Exception e) {}			
				if (jsonArray != null) {					
					out = parseObject(jsonArray, methodName, true);
				}
				
				break;
				
			case DataAccess.cityService :
				try {					
					jsonArray = jsonObj.getJSONArray("city_list");									
				} catch (Exception e) {}			
				if (jsonArray != null) {					
					out = parseObject(jsonArray, methodName, true);
				}
			
				break;
				
			case DataAccess.countryService :
				try {					
					jsonArray = jsonObj.getJSONArray("country_list");									
				} catch (Exception e) {}			
				if (jsonArray != null) {					
					out = parseObject(jsonArray, methodName, true);
				}
			
				break;
				
			case DataAccess.specialtyService :
				try {					
					jsonArray = jsonObj.getJSONArray("spec_list");									
				} catch (Exception e) {}			
				if (jsonArray != null) {					
					out = parseObject(jsonArray, methodName, true);
				}
			
				break;
				
			case DataAccess.providerTypeService :
				try {					
					jsonArray = jsonObj.getJSONArray("providertype_list");		
				} catch (Exception e) {}
				if (jsonArray != null) {					
					out = parseObject(jsonArray, methodName, true);
				}
			
				break;
				
			case DataAccess.providerFormService :				
				// Each of the five arrays is kept twice: as raw JSON text on the form and, further
				// down, as a parsed list. A missing array leaves both of its fields unset and does
				// not affect the others.
				ProviderForm providerForm = new ProviderForm();
				JSONArray jsonArrayTypes = null;
				
				try {				
					jsonArrayTypes = jsonObj.getJSONArray("providerTypes");	
					try {
						providerForm.providerTypesJSON = jsonArrayTypes.toString();
					} catch (Exception e) {}
				} catch (Exception e) {
					jsonArrayTypes = null;
				}
				JSONArray jsonArraySpecs = null;
				try {
					jsonArraySpecs = jsonObj.getJSONArray("specs");					
					try {
						providerForm.specsJSON = jsonArraySpecs.toString();
					} catch (Exception e) {}
				} catch (Exception e) {
					jsonArraySpecs = null;
				}
				JSONArray jsonArrayCountries = null;
				try {			
					jsonArrayCountries = jsonObj.getJSONArray("countries");
					try {
						providerForm.countriesJSON = jsonArrayCountries.toString();
					} catch (Exception e) {}
				} catch (Exception e) {
					jsonArrayCountries = null;
				}
				JSONArray jsonArrayCities = null;
				try {
					jsonArrayCities = jsonObj.getJSONArray("cities");
					try {
						providerForm.citiesJSON = jsonArrayCities.toString();
					} catch (Exception e) {}
				} catch (Exception e) {
					jsonArrayCities = null;
				}
				JSONArray jsonArrayAreas = null;
				try {
					jsonArrayAreas = jsonObj.getJSONArray("areas");
					try {
						providerForm.areasJSON = jsonArrayAreas.toString();
					} catch (Exception e) {}
				} catch (Exception e) {
					jsonArrayAreas = null;
				}			
				
				// These form lists carry no synthetic "all" entry, unlike the ones built by the
				// array parser. An element missing its id or name is skipped on its own.
				try {
					if (jsonArrayTypes != null) {
						ProviderTypeList providerTypes = new ProviderTypeList();
						
						JSONObject jsonObjType = null;
						ProviderType providerType = null;
						
						for (int i=0; i<jsonArrayTypes.length(); i++) { 					
							try {
								jsonObjType = jsonArrayTypes.getJSONObject(i);
								providerType = new ProviderType();
								// Provider type ids are read as strings, while specialty, country,
								// city and area ids are ints; an id that cannot be read as an int
								// drops that element.
								providerType.id = jsonObjType.getString("id");
								providerType.name = jsonObjType.getString("name");

								providerTypes.add(providerType);
							} catch (Exception e) {}
						}
						providerForm.providerTypes = providerTypes;
					}
					if (jsonArraySpecs != null) {
						SpecialtyList specialties = new SpecialtyList();
						
						JSONObject jsonObjSpec = null;
						Specialty specialty = null;
						
						for (int i=0; i<jsonArraySpecs.length(); i++) { 					
							try {
								jsonObjSpec = jsonArraySpecs.getJSONObject(i);
								specialty = new Specialty();
								specialty.id = jsonObjSpec.getInt("id");
								specialty.name = jsonObjSpec.getString("name");

								specialties.add(specialty);
							} catch (Exception e) {}
						}
						providerForm.specs = specialties;
					}
					if (jsonArrayCountries != null) {
						CountryList countries = new CountryList();
						
						JSONObject jsonObjCountry = null;
						Country country = null;
						
						for (int i=0; i<jsonArrayCountries.length(); i++) { 					
							try {
								jsonObjCountry = jsonArrayCountries.getJSONObject(i);
								country = new Country();
								country.id = jsonObjCountry.getInt("id");
								country.name = jsonObjCountry.getString("name");

								countries.add(country);
							} catch (Exception e) {}
						}
						providerForm.countries = countries;
					}
					if (jsonArrayCities != null) {
						CityList cities = new CityList();
						
						JSONObject jsonObjCity = null;
						City city = null;
						
						for (int i=0; i<jsonArrayCities.length(); i++) { 					
							try {
								jsonObjCity = jsonArrayCities.getJSONObject(i);
								city = new City();
								city.id = jsonObjCity.getInt("id");
								city.name = jsonObjCity.getString("name");

								cities.add(city);
							} catch (Exception e) {}
						}
						providerForm.cities = cities;
					}
					if (jsonArrayAreas != null) {
						AreaList areas = new AreaList();
						
						JSONObject jsonObjArea = null;
						Area area = null;
						
						for (int i=0; i<jsonArrayAreas.length(); i++) { 					
							try {
								jsonObjArea = jsonArrayAreas.getJSONObject(i);
								area = new Area();
								area.id = jsonObjArea.getInt("id");
								area.name = jsonObjArea.getString("name");

								areas.add(area);
							} catch (Exception e) {}
						}
						providerForm.areas = areas;
					}
					
					out = providerForm;
				} catch (Exception e) {
				}								
				break;			
			
			case DataAccess.companyInfoService :				
				Company company = new Company();
				// The company is returned even if a key is missing. The getString that throws
				// stops the reading, so every field after it stays unset.
				out = company;
				try {					
					company.nameAR = jsonObj.getString("nameAR");					
					company.cityAR = jsonObj.getString("cityAR");
					company.cityEN = jsonObj.getString("cityEN");
					company.contactInfo1AR = jsonObj.getString("contactInfo1AR");
					company.contactInfo1EN = jsonObj.getString("contactInfo1EN");
					company.contactInfo2AR = jsonObj.getString("contactInfo2AR");
					company.contactInfo2EN = jsonObj.getString("contactInfo2EN");
					company.contactInfo3AR = jsonObj.getString("contactInfo3AR");
					company.contactInfo3EN = jsonObj.getString("contactInfo3EN");
					company.contactInfo4AR = jsonObj.getString("contactInfo4AR");
					company.contactInfo4EN = jsonObj.getString("contactInfo4EN");
					company.countryAR = jsonObj.getString("countryAR");
					company.countryEN = jsonObj.getString("countryEN");
					company.email = jsonObj.getString("email");
					company.nameEN = jsonObj.getString("nameEN");
					company.onlineSystemLink = jsonObj.getString("onlineSystemLink");
					company.website = jsonObj.getString("website");
					company.hotline = jsonObj.getString("hotline");
					// Dashes, slashes and backslashes become commas, the separator
					// Helpers.parsePhoneNumbers splits on; for example 111-222/333 becomes
					// 111,222,333.
					if (company.hotline != null && company.hotline.length() > 0) {
						company.hotline = company.hotline
								.replaceAll("-", ",")
								.replaceAll("/", ",")
								.replaceAll("\\\\", ",");
					}
					company.latitude = jsonObj.getString("latitude");
					company.longitude = jsonObj.getString("longitude"); 
					
					// branch list
					try {
						// Branch parsing has its own catch. One malformed branch abandons the loop
						// before branchList is assigned, so the company keeps no branches, but its
						// other fields survive.
						JSONArray jsonArrayBranchList = jsonObj.getJSONArray("branchList");
						
						if (jsonArrayBranchList != null) {
							BranchList branchList = new BranchList();
							
							JSONObject jsonObjBranch = null;
							Branch branch = null;						
							
							for (int i=0; i<jsonArrayBranchList.length(); i++) { 					
								jsonObjBranch = jsonArrayBranchList.getJSONObject(i);
									
								branch = new Branch();
								branch.id = jsonObjBranch.getInt("id");
								branch.title = jsonObjBranch.getString("title").trim();
								branch.titleAR = jsonObjBranch.getString("titleAR").trim();
								branch.ip = jsonObjBranch.getString("ip");
								
								branchList.add(branch);   
							}
							company.branchList = branchList;
						}
					} catch (Exception e) {}
				} catch (Exception e) {} 
				
				// Runs even when reading failed, so the full reply is cached as received whenever
				// initCache is true.
				if (initCache) { company.setJSON(jsonObj.toString()); }
				break;
				
		}
		
		return out;
	}
	
	/**
	 * Builds the typed list for a list service from a bare array. Each element is parsed in its
	 * own try, so a malformed element is dropped and the rest still load. setJSON runs before any
	 * synthetic entry is added, so the cached text holds only server rows. An unknown name returns
	 * null.
	 */
	public Object parseObject(JSONArray jsonArray, String methodName, boolean initCache) {		
		Object out = null;
		JSONObject jsonObj = null;		
		
		switch (methodName) {			
			case DataAccess.providerSearchService :				
		        ProviderList providerList = new ProviderList();
		        
		        if (initCache) { providerList.setJSON(jsonArray.toString()); }
		        
		        Provider provider = null;		    		        
						        
		        for (int i=0; i<jsonArray.length(); i++) { 					
					try {
						jsonObj = jsonArray.getJSONObject(i);

						provider = new Provider();
						provider.id = jsonObj.getInt("id");
						provider.type = jsonObj.getString("type");
						// Title and name are joined with a space and trimmed, so an empty title
						// leaves just the name.
						provider.name = (jsonObj.getString("title") + " " + jsonObj.getString("name")).trim(); 
						provider.specialty = jsonObj.getString("specialty");
						provider.area = jsonObj.getString("area");
						provider.city = jsonObj.getString("city");
						provider.fax = jsonObj.getString("fax");					
						if (jsonObj.has("website")) {
							provider.website = jsonObj.getString("website");
						}
						provider.longitude = jsonObj.getString("longitude");
						provider.latitude = jsonObj.getString("latitude");
						// A JSON null read through getString comes back as the text null. Both
						// address and email skip that value and stay unset.
						if (!jsonObj.getString("address").equals("null")) {
							provider.address = jsonObj.getString("address");
						}
						
						if (!jsonObj.getString("email").equals("null")) {
							provider.email = jsonObj.getString("email");
						}
						
					    // only a value holding more than one address is trimmed down to the first one
					    if (	provider.email != null &&
					    		provider.email.length() > 0 &&
					    		provider.email.indexOf("@", provider.email.indexOf("@") + 1) > -1) {	
					    
						    // This branch runs only when a second @ follows the first. Slashes and
						    // backslashes become commas, and the part before the first comma is
						    // kept, so two addresses joined by a slash keep only the first. If no
						    // comma results, the email is cleared.
						    provider.email = provider.email
						    		.replaceAll("/", ",")
						    		.replaceAll("\\\\", ",");   
					    
						    if (provider.email.contains(",")) {
						    	provider.email = provider.email.substring(0, provider.email.indexOf(","));
						    	provider.email = provider.email.trim();
					        } else {
					        	provider.email = "";
					        }
					    }
					    
					    // Only non-empty phones without an @ are joined with a comma and a space.
					    // A skipped phone1 leaves a leading comma, which is removed below: empty,
					    // 555 and 777 give ", 555, 777" and then "555, 777".
					    StringBuilder phone = new StringBuilder();
				 		if (!jsonObj.getString("phone1").equals("") && !jsonObj.getString("phone1").contains("@")) {
							phone.append(jsonObj.getString("phone1"));
						}
						if (!jsonObj.getString("phone2").equals("") && !jsonObj.getString("phone2").contains("@")) {
							phone.append(", " + jsonObj.getString("phone2"));
						}
						if (!jsonObj.getString("phone3").equals("") && !jsonObj.getString("phone3").contains("@")) {
							phone.append(", " + jsonObj.getString("phone3"));
						}
					    provider.phone = phone.toString();
					    if (provider.phone.startsWith(",")) { provider.phone = provider.phone.replaceFirst(",", "").trim(); }
					    if (provider.phone.endsWith(",")) { provider.phone = provider.phone.substring(0, provider.phone.length()-1).trim(); }
					    
					    if (	provider.phone != null &&
					    		provider.phone.length() > 0) {						    
							// After joining, every dash, slash and backslash also becomes a comma,
							// so all separators end up in the form parsePhoneNumbers splits on.
							provider.phone = provider.phone
									.replaceAll("-", ",")
									.replaceAll("/", ",")
									.replaceAll("\\\\", ","); 
						}
					    
					    
					    // reverse special nulls
					    provider = Provider.reverseNulls(provider);
					    
					    providerList.add(provider);
					} catch (Exception e) {}
		        }	
		        out = providerList;
		        break;
		        
			case DataAccess.areaService :	 	 				
				AreaList areaList = new AreaList();		    	
			        
				if (initCache) { areaList.setJSON(jsonArray.toString()); } 
			    	 				
				// Index 0 is a synthetic entry with id -1 and the localised all-areas label. City
				// and specialty lists follow the same rule, so real rows start at index 1.
				Area area = new Area();
				area.id = -1;
				area.name = allAreasSTR;
				
				areaList.add(area);
				
				for (int i=0; i<jsonArray.length(); i++) { 					
					try {
						jsonObj = jsonArray.getJSONObject(i);								
						area = new Area();
						area.id = jsonObj.getInt("id");
						area.name = jsonObj.getString("name");

						areaList.add(area);   
					} catch (Exception e) {}
				}
				out = areaList;    
				break;  
				
			case DataAccess.cityService :
				CityList cityList = new CityList();		    	
			        
				if (initCache) { cityList.setJSON(jsonArray.toString()); } 
			    	 				
				City city = new City();
				city.id = -1;
				city.name = allCitiesSTR;
				
				cityList.add(city);
				
				for (int i=0; i<jsonArray.length(); i++) { 					
					try {
						jsonObj = jsonArray.getJSONObject(i);								
						city = new City();
						city.id = jsonObj.getInt("id");
						city.name = jsonObj.getString("name");

						cityList.add(city);   
					} catch (Exception e) {}
				}
				out = cityList;    
				break;  
				
			case DataAccess.countryService :
				CountryList countryList = new CountryList();		    	
			        
				if (initCache) { countryList.setJSON(jsonArray.toString()); } 
			    	 				
				// Countries get no synthetic entry, so index 0 is the first server row.
				Country country = null;
				
				for (int i=0; i<jsonArray.length(); i++) { 					
					try {
						jsonObj = jsonArray.getJSONObject(i);								
						country = new Country();
						country.id = jsonObj.getInt("id");
						country.name = jsonObj.getString("name");

						countryList.add(country);   
					} catch (Exception e) {}
				}
				out = countryList;    
				break;  
				
			case DataAccess.specialtyService :
				SpecialtyList specList = new SpecialtyList();		    	
			        
				if (initCache) { specList.setJSON(jsonArray.toString()); } 
			    	 				
				Specialty spec = new Specialty();
				spec.id = -1;
				spec.name = allSpecSTR;
				
				specList.add(spec);
				
				for (int i=0; i<jsonArray.length(); i++) { 					
					try {
						jsonObj = jsonArray.getJSONObject(i);								
						spec = new Specialty();
						spec.id = jsonObj.getInt("id");
						spec.name = jsonObj.getString("name");

						specList.add(spec);   
					} catch (Exception e) {}
				}
				out = specList;    
				break;  
				
			case DataAccess.providerTypeService :
				ProviderTypeList providerTypeList = new ProviderTypeList();		    	
			        
				if (initCache) { providerTypeList.setJSON(jsonArray.toString()); } 
			    	 				
				ProviderType providerType = new ProviderType();
				// The provider-type synthetic entry uses an empty id because type ids are strings.
				providerType.id = "";
				providerType.name = allProvidersSTR;
				
				providerTypeList.add(providerType);
				
				for (int i=0; i<jsonArray.length(); i++) { 					
					try {
						jsonObj = jsonArray.getJSONObject(i);								
						providerType = new ProviderType();
						providerType.id = jsonObj.getString("id");
						providerType.name = jsonObj.getString("name");

						providerTypeList.add(providerType);
					} catch (Exception e) {}
				}
				out = providerTypeList;    
				break;		
		}
		
		return out;
	}
}
