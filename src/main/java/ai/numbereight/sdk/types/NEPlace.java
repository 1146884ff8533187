package ai.numbereight.sdk.types;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An object representing the user's current place.
 */
public class NEPlace extends ai.numbereight.sdk.types.NEType implements INEPlace {

	public enum Minor {
		Unknown,
		Library,
		School,
		University,
		ArtGallery,
		Exhibition,
		HistoricSite,
		Museum,
		Cinema,
		Concert,
		Festival,
		Stadium,
		Bar,
		Cafe,
		FoodCourt,
		Nightclub,
		Restaurant,
		Beach,
		Campsite,
		Gardens,
		Hotel,
		Lake,
		NatureSite,
		Park,
		RecreationCentre,
		AntiquesShop,
		ArtShop,
		Bank,
		BicycleShop,
		BookShop,
		CarDealership,
		Charity,
		ClothingShop,
		ConvenienceStore,
		CosmeticsShop,
		CraftsShop,
		DepartmentStore,
		ElectronicsShop,
		FishingShop,
		Florist,
		FootwearShop,
		HairSalon,
		HardwareShop,
		HealthAndBeauty,
		HomewaresShop,
		HuntingShop,
		LuxuryShop,
		Market,
		MusicShop,
		OutdoorsShop,
		PetServices,
		PetShop,
		PostalService,
		RealEstateAgent,
		ServiceStation,
		ShoppingMall,
		SpecialityFoodsShop,
		SportsShop,
		SupermarketTier1,
		SupermarketTier2,
		SupermarketTier3,
		ToyShop,
		TravelAgents,
		VehiclePartsShop,
		VehicleServices,
		VehicleRental,
		Gym,
		SportsFacility,
		SportsField,
		Airport,
		BusStop,
		Port,
		SubwayStation,
		TrainStation
	}

	/**
	 * Unknown sits at ordinal 2, after Unavailable and NotAPlace, so it is not the zero value.
	 */
	public enum Major {
		Unavailable,
		NotAPlace,
		Unknown,
		Academic,
		Commercial,
		Cultural,
		Entertainment,
		FoodAndDrink,
		Office,
		Recreational,
		Residential,
		ShopsAndServices,
		Sport,
		Transportation
	}

	/**
	 * Get the place context of this place.
	 * @return	A context object backed by this place.
	 */
	public Context getContext() {
		// Each call builds a new Context that reads and writes this place's native data live; it
		// is not a snapshot.
		return new Context(this);
	}

	public Major getMajor() {
		int result = getMajorNative();
		// Out-of-range values map to Unknown here, not to ordinal 0, which would be Unavailable.
		if ((result < 0) || (result >= Major.values().length)) return Major.Unknown;

		return Major.values()[result];
	}

	public Minor getMinor() {
		int result = getMinorNative();
		// Out-of-range minor values fall back to ordinal 0, Unknown.
		if ((result < 0) || (result >= Minor.values().length)) result = 0;

		return Minor.values()[result];
	}

	/**
	 * Set the major component of the place.
	 */
	public void setMajor(final Major major) {
		setMajorNative(major.ordinal());
	}

	/**
	 * Set the minor component of the place.
	 */
	public void setMinor(final Minor minor) {
		setMinorNative(minor.ordinal());
	}

	/**
	 * Create a new NEPlace object with the native defaults.
	 */
	public NEPlace() {
	}

	/**
	 * Create a new NEPlace object from the context provided and the major/minor place values
	 * provided.
	 * @param context	The place's place context.
	 * @param major		The major place value.
	 * @param minor		The minor place value.
	 */
	public NEPlace(final Map<Context.Index, Context.Knowledge> context, final Major major, final Minor minor) {
		this();

		// Context is applied first, then major, then minor; a null argument leaves that part at
		// its native default.
		if (context != null) getContext().mapKnowledgesFrom(context);
		if (major != null) {
			this.setMajor(major);
		}

		if (minor != null) {
			this.setMinor(minor);
		}
	}

	/**
	 * Create a new NEPlace object from the context provided.
	 * @param context	The place's place context.
	 */
	public NEPlace(final Map<Context.Index, Context.Knowledge> context) {
		this(context, null, null);
	}

	/**
	 * Create a new NEPlace object from the major place value provided. No place context nor minor
	 * value is provided.
	 * @param major	The major place value.
	 */
	public NEPlace(final Major major) {
		this(null, major, null);
	}

	/**
	 * Create a new NEPlace object from the place context and major place value provided. No minor
	 * value is provided.
	 * @param context	The place's place context.
	 * @param major		The major place value.
	 */
	public NEPlace(final Map<Context.Index, Context.Knowledge> context, final Major major) {
		this(context, major, null);
	}

	/**
	 * Create a new NEPlace object from the major and minor place values provided. No place context
	 * is provided.
	 * @param major		The major place value.
	 * @param minor		The minor place value.
	 */
	public NEPlace(final Major major, final Minor minor) {
		this(null, major, minor);
	}

	/**
	 * Create a new NEPlace object from the existing NEPlace provided.
	 */
	public NEPlace(final NEPlace place) {
		// The context is copied into a fresh map, so the new place shares no context state with
		// the given one. A null place throws.
		this(place.getContext().copyAsMap(), place.getMajor(), place.getMinor());
	}

	/**
	 * Whether the place's contexts are equal or not.
	 * @param other	The place to be compared with.
	 * @return	Whether the contexts are equal or not.
	 */
	private native boolean contextEquals(final NEPlace other);
	/**
	 * Get the specific place context knowledge for a given index.
	 * @param index	The index of the place context knowledge to be returned.
	 * @return	The specified place context knowledge.
	 */
	private native int getContextKnowledgeNative(final int index);
	private native int getMajorNative();
	private native int getMinorNative();
	/**
	 * Set the specific place context knowledge for a given index.
	 * @param index		The index of the place context knowledge to be set.
	 * @param knowledge	The place context knowledge to be set.
	 */
	private native void setContextKnowledgeNative(final int index, final int knowledge);
	private native void setMajorNative(final int major);
	private native void setMinorNative(final int minor);

	public static native NEPlace unserialize(final String serialized);

	@Override
	protected native void create();

	@Override
	protected native void destroy();

	@Override
	public native boolean equals(final Object obj);

	@Override
	public native int hashCode();

	/**
	 * An object representing the user's current place context.
	 */
	public static class Context implements INEPlaceContext {

		public enum Index {
			Home,
			Work
		}

		public enum Knowledge {
			Unknown,
			NotAtPlaceContext,
			AtPlaceContext
		}

		private static Knowledge knowledgeFromInt(final int i) {
			// Out-of-range native values become Unknown.
			if ((i < 0) || (i >= Knowledge.values().length)) return Knowledge.Unknown;

			return Knowledge.values()[i];
		}

		/**
		 * Create a hard copy of the place context in the form of a map.
		 * @return	A hard copy of the place context in the form of a map.
		 */
		public Map<Index, Knowledge> copyAsMap() {
			Map<Index, Knowledge> contexts = new HashMap<Index, Knowledge>();

			Index[] indexes = Index.values();

			// Every Index is written, so the map always holds both keys, e.g.
			// {Home=AtPlaceContext, Work=Unknown}.
			for (Index i : indexes) contexts.put(i, getKnowledgeAt(i));

			return contexts;
		}

		/**
		 * Test whether this place context is equal to another place context object.
		 * @param obj	The other object to compare with this object.
		 * @return	True if {@code obj} is a {@link Context} object containing the same
		 * 			context knowledge.
		 */
		public boolean equals(final Object obj) {
			if (obj == null) return false;

			if (!(obj instanceof Context)) return false;

			Context context = (Context)obj;

			NEPlace parent1 = parentRef.get();
			NEPlace parent2 = context.parentRef.get();
			// If either parent has been collected the contexts are unequal, even when a context is
			// compared with itself.
			if (parent1 == null) return false;
			if (parent2 == null) return false;

			// Comparison is done natively on the parent places, not on these Java wrappers.
			return parent1.contextEquals(parent2);
		}

		/**
		 * The user's home place context.
		 * @return	The user's home place context.
		 */
		public Knowledge getHome() {
			return getKnowledgeAt(Index.Home);
		}

		/**
		 * Get the knowledge at a specified index in the place context.
		 * @param index	The index of the place context knowledge.
		 * @return	The specified place context knowledge.
		 */
		public Knowledge getKnowledgeAt(final Index index) {
			NEPlace parent = parentRef.get();
			// Once the parent is collected, reads report Unknown instead of failing.
			if (parent == null) return Knowledge.Unknown;

			return knowledgeFromInt(parent.getContextKnowledgeNative(index.ordinal()));
		}

		/**
		 * The user's work place context.
		 * @return	The user's work place context.
		 */
		public Knowledge getWork() {
			return getKnowledgeAt(Index.Work);
		}

		/**
		 * Map a place context from the provided map.
		 * @param map	The map of place contexts to be mapped.
		 */
		public void mapKnowledgesFrom(final Map<Index, Knowledge> map) {
			// Only indexes present in the map are set; the others keep their values. A null map
			// throws, and so does a null key or value while the parent is alive.
			Set<Map.Entry<Index, Knowledge>> entries = map.entrySet();

			for (Map.Entry<Index, Knowledge> entry: entries)
				setKnowledgeAt(entry.getKey(), entry.getValue());
		}

		/**
		 * Set the user's home place context.
		 */
		public void setHome(final Knowledge knowledge) {
			setKnowledgeAt(Index.Home, knowledge);
		}

		/**
		 * Set the place context knowledge at a specified index.
		 * @param index		The index of the place context knowledge to be set.
		 * @param knowledge	The place context knowledge to be set.
		 */
		public void setKnowledgeAt(final Index index, final Knowledge knowledge) {
			NEPlace parent = parentRef.get();
			// Once the parent is collected, the write is silently dropped.
			if (parent == null) return;

			parent.setContextKnowledgeNative(index.ordinal(), knowledge.ordinal());
		}

		/**
		 * Set the user's work place context.
		 */
		public void setWork(final Knowledge knowledge) {
			setKnowledgeAt(Index.Work, knowledge);
		}

		/**
		 * Creates a place context backed by the given place.
		 * @param parent	The {@link NEPlace} object that this place context is for.
		 */
		private Context(final NEPlace parent) {
			parentRef = new WeakReference<>(parent);
		}

		/**
		 * Held weakly so a Context does not keep its NEPlace alive.
		 */
		private final WeakReference<NEPlace> parentRef;
	}
}
