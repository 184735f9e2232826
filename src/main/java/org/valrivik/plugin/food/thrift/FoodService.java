/*
 * Declares the food service calls; none returns a value, and each delivers its typed response
 * through the given callback instead.
 */
package org.valrivik.plugin.food.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

public interface FoodService {
    void getMealTypes(ServiceMethodCallback<FoodTypesResponse> callback);

    void getMeals(FoodMealsRequest request, ServiceMethodCallback<FoodMealsResponse> callback);

    void getRestaurants(ServiceMethodCallback<FoodRestaurantsResponse> callback);

    void reportFoodSatisfaction(FoodSatisfactionRequest request, ServiceMethodCallback<FoodSatisfactionResponse> callback);
}
