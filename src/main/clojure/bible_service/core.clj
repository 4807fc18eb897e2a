(ns bible-service.core
  (:require [clojure.java.io :as io])
  (:import (com.sun.net.httpserver HttpExchange HttpHandler HttpServer)
           (java.net InetSocketAddress)))

(def verses
  "Verse texts keyed by [book chapter verse], read once from kjv.txt."
  (with-open [r (io/reader (io/resource "bible_service/kjv.txt") :encoding "UTF-8")]
    (into {} (for [[_ book chapter verse text] (map #(re-matches #"(.+?) (\d+):(\d+) (.*)" %) (line-seq r))
                   :when book]
               [[book chapter verse] text]))))

(defn- answer [^HttpExchange exchange]
  (let [[_ book chapter verse] (re-matches #"/([^/]+)/(\d+)/(\d+)" (.getPath (.getRequestURI exchange)))
        text (verses [book chapter verse])
        body (.getBytes (or text "Not found") "UTF-8")]
    (.add (.getResponseHeaders exchange) "Content-Type" "text/plain; charset=utf-8")
    (.sendResponseHeaders exchange (if text 200 404) (alength body))
    (with-open [out (.getResponseBody exchange)]
      (.write out body))))

(defn -main [& [port]]
  (let [port (Integer/parseInt (or port "8080"))
        server (HttpServer/create (InetSocketAddress. port) 0)]
    (.createContext server "/" (reify HttpHandler (handle [_ exchange] (answer exchange))))
    (.start server)
    (println "bible-service listening on port" port)))
