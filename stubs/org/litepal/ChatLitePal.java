package org.litepal;

import org.litepal.crud.MultiDbLitePalSupport;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the chat database's LitePal entry point (LitePal is outside code that can't be had
 * here; this is a small working replacement): queries, updates, deletes and saves on the database
 * that {@link LitePal#use} names. Conditions are a where clause followed by its arguments, which
 * are bound as parameters.
 */
public class ChatLitePal extends LitePal {

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return MultiDbLitePalSupport.delete(modelClass, conditions);
    }

    public static void saveAll(Collection<? extends MultiDbLitePalSupport> models) {
        MultiDbLitePalSupport.saveAll(models);
    }

    /** A query being built: its conditions, order and row limit. */
    public static class Query {
        private final String[] conditions;
        private String orderBy;
        private String limit;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public Query order(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Query limit(int limit) {
            this.limit = String.valueOf(limit);
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return MultiDbLitePalSupport.find(modelClass, conditions, orderBy, limit);
        }

        /** The first row in the query's order, or null when none matches. */
        public <T> T findFirst(Class<T> modelClass) {
            List<T> list = MultiDbLitePalSupport.find(modelClass, conditions, orderBy, "1");
            return list.isEmpty() ? null : list.get(0);
        }
    }
}
