/*
 * Plain holder for a temperature and a weather icon value, both strings stored and returned
 * unchanged through getters and setters.
 */
package net.nordazo.tourismwei.model;

public class WeatherInfo {
	
		private String temp;
		private String weather_icon;

		public String getTemp() {
			return temp;
		}

		public void setTemp(String temp) {
			this.temp = temp;
		}

		public String getWeather_icon() {
			return weather_icon;
		}

		public void setWeather_icon(String weather_icon) {
			this.weather_icon = weather_icon;
		}

	
}
