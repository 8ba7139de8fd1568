/*
 * Mutable container for grouped search results, with one list per category: info entries, two
 * traffic lists, scenic and toilet entries, routes, two hotel lists, food, goods and agencies.
 * Each list is stored and returned by reference through its getter and setter, and any of them
 * stays null until set.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

public class SearchInfo {
	private ArrayList<SearchInformation> info;
	/**
	 * openness1 and openness2 share the TrafficInfo element type but are kept as separate lists
	 * that are never merged, and the same holds for hotel1 and hotel2.
	 */
	private ArrayList<TrafficInfo> openness1;
	private ArrayList<TrafficInfo> openness2;
	private ArrayList<SearchListInfo> scenic;
	private ArrayList<LineListInfo> route;
	private ArrayList<SearchListInfo> hotel1;
	private ArrayList<SearchListInfo> hotel2;
	private ArrayList<FoodListInfo> food;
	private ArrayList<LocalListInfo> goods;
	/**
	 * Toilet results use SearchListInfo, the same element type as scenic, hotel1 and hotel2.
	 */
	private ArrayList<SearchListInfo> toilet;
	private ArrayList<TravelInfo> agency;

	public ArrayList<SearchInformation> getInfo() {
		return info;
	}

	public void setInfo(ArrayList<SearchInformation> info) {
		this.info = info;
	}

	public ArrayList<TrafficInfo> getOpenness1() {
		return openness1;
	}

	public void setOpenness1(ArrayList<TrafficInfo> openness1) {
		this.openness1 = openness1;
	}

	public ArrayList<TrafficInfo> getOpenness2() {
		return openness2;
	}

	public void setOpenness2(ArrayList<TrafficInfo> openness2) {
		this.openness2 = openness2;
	}

	

	public ArrayList<LocalListInfo> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<LocalListInfo> goods) {
		this.goods = goods;
	}

	public ArrayList<FoodListInfo> getFood() {
		return food;
	}

	public void setFood(ArrayList<FoodListInfo> food) {
		this.food = food;
	}

	public ArrayList<TravelInfo> getAgency() {
		return agency;
	}

	public void setAgency(ArrayList<TravelInfo> agency) {
		this.agency = agency;
	}

	public ArrayList<LineListInfo> getRoute() {
		return route;
	}

	public void setRoute(ArrayList<LineListInfo> route) {
		this.route = route;
	}

	public ArrayList<SearchListInfo> getHotel1() {
		return hotel1;
	}

	public void setHotel1(ArrayList<SearchListInfo> hotel1) {
		this.hotel1 = hotel1;
	}

	public ArrayList<SearchListInfo> getHotel2() {
		return hotel2;
	}

	public void setHotel2(ArrayList<SearchListInfo> hotel2) {
		this.hotel2 = hotel2;
	}

	public ArrayList<SearchListInfo> getScenic() {
		return scenic;
	}

	public void setScenic(ArrayList<SearchListInfo> scenic) {
		this.scenic = scenic;
	}

	

	public ArrayList<SearchListInfo> getToilet() {
		return toilet;
	}

	public void setToilet(ArrayList<SearchListInfo> toilet) {
		this.toilet = toilet;
	}

	
	
}
