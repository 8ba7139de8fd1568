package net.nordazo.tourismwei.activity;

/**
 * The city guide card's page: HomeWebActivity showing the "url" extra titled by "name".
 */
public class HomeVideoActivity extends HomeWebActivity {
}
